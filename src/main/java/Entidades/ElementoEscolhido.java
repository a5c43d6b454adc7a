/*
 * Holds one selectable item with identifying text (name, tag, class, description, unit), numeric
 * values (current, default, deviation) and an included flag that always starts false. Each
 * constructor checks its required text, and if any is missing it falls back to fixed placeholder
 * values instead of throwing. The setters change fields later with no checks.
 */
package Entidades;

public class ElementoEscolhido
{
    private String nome;
    private String tag;
    private String classe;
    private String descricao;
    private String unidade;
    private float valorAtual;
    private float padrao;
    private float desvio;
    private boolean incluso;

    /**
     * A null argument or an empty tag makes the whole item a placeholder, including padrao and
     * desvio set to 0, and the given numbers are discarded. An empty name is still accepted.
     */
    public ElementoEscolhido(String nome,String tag,String classe,String unidade,String descrição, float padrao,float desvio)
    {
        this.nome = "";
        this.tag = "";
        this.classe = "";
        this.descricao = "";
        this.unidade = "";
        
        if(tag == null || tag.isEmpty() || nome == null || classe == null || unidade == null || descrição == null)
        {
            this.nome = "INVALIDO";
            this.tag = "INV";
            this.classe = "NAND";
            this.descricao = "NAND";
            this.unidade = "N/A";
            this.padrao = 0f;
            this.desvio = 0f;
        }
        else
        {
            this.nome = nome;
           this.tag = tag;
           this.classe = classe;
           this.descricao = descrição;
           this.unidade = unidade;
           this.padrao = padrao;
           this.desvio = desvio;
        }
        
        // Set after validation, so the current value starts at the accepted default, or 0 for a
        // placeholder.
        this.valorAtual = this.padrao;
        this.incluso = false;
    }
    
    /**
     * This short form never takes a class, unit or numbers. They are always set to "NAND" and
     * zero, and invalid input replaces only the name, tag and description.
     */
    public ElementoEscolhido(String nome, String tag,String descricao)
    {
        if(tag == null || nome == null || tag.isEmpty() || descricao == null)
        {
            this.nome = "INVALIDO";
            this.tag = "INV";
            this.descricao = "N/A";
        }
        else
        {
            this.tag = tag;
            this.nome = nome;
            this.descricao = descricao;
        }
        
        this.classe = "NAND";
        this.unidade = "NAND";
        this.valorAtual = 0f;
        this.padrao = 0f;
        this.desvio = 0f;
        this.incluso = false;
    }
    
    /**
     * Produces the same placeholder values as the full constructor on invalid input.
     */
    public ElementoEscolhido()
    {
        this.nome = "INVALIDO";
        this.tag = "INV";
        this.classe = "NAND";
        this.descricao = "NAND";
        this.unidade = "N/A";
        this.valorAtual = 0f;
        this.padrao = 0f;
        this.desvio = 0f;
        this.incluso = false;
    }

    public String getNome() {
        return nome;
    }

    public boolean isIncluso() {
        return incluso;
    }

    public void setIncluso(boolean incluso) {
        this.incluso = incluso;
    }

    public String getTag() {
        return tag;
    }

    public String getClasse() {
        return classe;
    }

    public void setClasse(String classe) {
        this.classe = classe;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public float getValorAtual() {
        return valorAtual;
    }

    public void setValorAtual(float valorAtual) {
        this.valorAtual = valorAtual;
    }

    public float getPadrao() {
        return padrao;
    }

    public void setPadrao(float padrao) {
        this.padrao = padrao;
    }

    public float getDesvio() {
        return desvio;
    }

    public void setDesvio(float desvio) {
        this.desvio = desvio;
    }
    
}

/*
 * Cliente holds one client record: its key, name, contract start and end dates, licence count,
 * active flag and the UsuarioSeries users attached to it. Every constructor fills its fields
 * through the setters, which turn negative numbers into 0 and null name or dates into "" or a new
 * Data. compilaEstado flattens the state into a key=value string, and getAtivas and getInativas
 * count users from the attached list.
 */
package Entidades;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Cliente {

    private int key;
    private int nLicencas;
    private String nome;
    private Data inicioContrato;
    private Data fimDoContrato;
    private boolean status;

    /**
     * The constructors replace this list. setMeusUsuarios keeps whatever reference it is given.
     */
    private List<UsuarioSeries> meusUsuarios = new ArrayList();

    /**
     * Builds text such as
     * chave=5;nome=X;inicioContrato=..;nLicencas=3;fimDoContrato=..;estado=ativo. Both dates must
     * be non-null, which the setters ensure.
     */
    public String compilaEstado ()
    {
        //Preparador de string de backup. Auxiliar na hora de salvar um backup
        return new StringBuilder().append("chave=").append(this.key).append(";")
                .append("nome=").append(this.nome).append(";")
                .append("inicioContrato=").append(this.inicioContrato.dataEmTexto()).append(";")
                .append("nLicencas=").append(this.nLicencas).append(";")
                .append("fimDoContrato=").append(this.fimDoContrato.dataEmTexto()).append(";")
                .append("estado=").append((this.status ? "ativo" : "desativado")).toString();
    }
     //Construtor de cópia
    public Cliente(Cliente ref) {
        this.setKey(ref.getKey());
        this.setNome(ref.getNome());
        // Each date is rebuilt from its text so the copy gets its own Data objects. The user list
        // below is a new ArrayList, but it holds the same UsuarioSeries elements.
        this.setInicioContrato(new Data(ref.getInicioContrato().dataEmTexto()));
        this.setnLicencas(ref.getnLicencas());
        this.setFimDoContrato(new Data(ref.getFimDoContrato().dataEmTexto()));
        this.setMeusUsuarios(new ArrayList(ref.getMeusUsuarios()));
        this.setStatus(ref.isStatus());
    }

    /*
        Construtores - Padrão de inicialização para todos esses membros da classe
    */

    public Cliente() {
        // One Calendar reading feeds both dates, so the start and end dates share the same day and
        // month.
        Calendar c = Calendar.getInstance();
        this.key = 0;
        this.nome = "";
        this.meusUsuarios = new ArrayList();
        // Calendar.MONTH counts from zero, so 1 is added. A zero is prefixed when the raw month is
        // below 9: raw 8 becomes "09", and raw 9 becomes "10".
        this.inicioContrato = new Data(
                //Inicio de leitura da data
                ((c.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH)) + "/" + ((c.get(Calendar.MONTH) < 9) ? "0" : "") + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR)
                //Fim de leitura do dia
        );

        this.nLicencas = 0;
        // Same day and month as the start date with the year plus one, so a new client defaults to
        // a one-year contract.
        this.fimDoContrato = new Data(
                //Inicio de leitura da data (ano seguinte)
                ((c.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH)) + "/" + ((c.get(Calendar.MONTH) < 9) ? "0" : "") + (c.get(Calendar.MONTH) + 1) + "/" + (c.get(Calendar.YEAR) + 1)
                //Fim de leitura do dia
        );
        this.status = false;

    }

    /**
     * Each value passes through its setter, so clamping and null replacement apply here too. The
     * list is stored without a null check.
     */
    public Cliente(int key, String nome, Data inicioContrato, int nLicencas, Data fimDoContrato, List<UsuarioSeries> lus, boolean status) {
        this.setKey(key);
        this.setNome(nome);
        this.setInicioContrato(inicioContrato);
        this.setnLicencas(nLicencas);
        this.setFimDoContrato(fimDoContrato);
        this.setMeusUsuarios(lus);
        this.setStatus(status);
    }

    //Getters personalizados
    /*
        getAtivas:  Atribuitiva critíca, responsável por retornar o numero de licenças de usuários ativas neste
                    cliente.
    */
    public int getAtivas() {
        // Counts the users whose isStatus is true. An empty list gives 0.
        int t = 0;
        for (int i = 0; i < this.meusUsuarios.size(); i++) {
            t += (this.meusUsuarios.get(i).isStatus() ? 1 : 0);
        }
        return t;
    }

    /*
        getInativas:    Retorna o número de usuários inativos deste cliente
                        (total de usuários menos os ativos).
     */
    public int getInativas() {
        // For example, 5 users with 3 active gives 2.
        return this.meusUsuarios.size() - this.getAtivas();
    }

    //Getters e setters padrões

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        // A negative key is stored as 0, the same value the no-argument constructor uses.
        if (key >= 0)
            this.key = key;
        else
            this.key = 0;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        if (nome != null) {
            this.nome = nome;
        } else {
            this.nome = "";
        }
    }

    public Data getInicioContrato() {
        return inicioContrato;
    }

    public void setInicioContrato(Data inicioContrato) {
        if (inicioContrato != null) {
            this.inicioContrato = inicioContrato;
        } else {
            this.inicioContrato = new Data();
        }
    }

    public int getnLicencas() {
        return nLicencas;
    }

    public void setnLicencas(int licencas) {
        // Negative counts become 0, so nLicencas is never below zero.
        if (licencas >= 0) {
            this.nLicencas = licencas;
        } else {
            this.nLicencas = 0;
        }
    }

    public Data getFimDoContrato() {
        return fimDoContrato;
    }

    public void setFimDoContrato(Data fimDoContrato) {
        if (fimDoContrato != null) {
            this.fimDoContrato = fimDoContrato;
        } else {
            this.fimDoContrato = new Data();
        }
    }

    public List<UsuarioSeries> getMeusUsuarios() {
        return meusUsuarios;
    }

    public void setMeusUsuarios(List<UsuarioSeries> meusUsuarios) {
        // Unlike the other setters, a null is stored here. getAtivas and getInativas then fail
        // when they read the list's size.
        this.meusUsuarios = meusUsuarios;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}//End of File

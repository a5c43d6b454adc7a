/*
 * Stores a date as separate day, month and year integers, with a zero day meaning an empty date.
 * Dates come in through strToData or the clamping setters and move forward with adicionaUmDia.
 * They are compared with maiorQue and isEqual and written out as zero-padded text. The slash form
 * puts each field where strToData reads it, so the text parses back.
 */
package Entidades;

import java.util.Calendar;

public class Data
{
    private int dia;
    private int mes;
    private int ano;
    
    /**
     * Compares year, then month, then day, and returns at the first field that differs. Equal
     * dates give false, so 11/05/2024 against 10/05/2024 is true but 10/05/2024 against itself is
     * false.
     */
    public boolean maiorQue(Data outro)
    {
        if(this.ano > outro.getAno())
            return true;
        else if(this.ano < outro.getAno())
            return false;
        
        if(this.mes > outro.getMes())
            return true;
        else if(this.mes < outro.getMes())
            return false;

        if(this.dia > outro.getDia())
            return true;
        
        return false;
    }
    
    /**
     * Increments the day and, once it passes the month's length, resets it to 1 and advances the
     * month, wrapping past 12 into the next year. A month outside 1 to 12 counts as 30 days.
     * Examples: 28/02/2024 becomes 29/02, 28/02/1900 becomes 01/03 (divisible by 100 but not by
     * 400), and 31/12/2024 becomes 01/01/2025.
     */
    public void adicionaUmDia()
    {
        this.dia++;

        int flag = 0;

        if(this.mes == 2) // Fevereiro
        {
            // Verifica se é bissexto
            if(this.ano % 4 == 0)
                if(this.ano % 100 == 0 && this.ano % 400 != 0)
                {
                    if(this.dia > 28)
                        flag = 1;
                }
                else
                {
                    if(this.dia > 29)
                        flag = 1;
                }
            else
            {
                if(this.dia > 28)
                    flag = 1;
            }
        }
        else if(this.mes == 1 || this.mes == 3 || this.mes == 5 || this.mes == 7 || this.mes == 8 || this.mes == 10 || this.mes == 12) // Janeiro,Março, Maio, Julho, Agosto, Outubro e Dezembro;
        {
            if(this.dia > 31)
                flag = 1;
        }
        else if(this.dia > 30)
            flag = 1;

        if(flag == 1)
        {
            this.dia = 1;
            this.mes++;
        }

        if(this.mes > 12)
        {
            this.mes = 1;
            this.ano++;
        }
    }
    
    /**
     * Reads the fields at fixed positions 0-1, 3-4 and 6-9 and never checks the separators. Null
     * input, or input that is not exactly 10 characters, leaves the fields unchanged. Non-digit
     * fields make parseInt throw.
     */
    public void strToData(String data)
    {
        if(data != null && data.length() == 10)
        {
            this.dia = Integer.parseInt(data.substring(0, 2));
            this.mes = Integer.parseInt(data.substring(3,5));
            this.ano = Integer.parseInt(data.substring(6,10));
        }
    }
    
    /**
     * Joins the fields with dots, so day 5, month 3, year 2024 gives "05.03.2024"; the year is not
     * padded.
     */
    public String dataNoFormatoBD()
    {
        String data = "";
        
        if(this.dia < 10)
            data += "0" + this.dia + ".";
        else
            data += this.dia + ".";
        
        if(this.mes < 10)
            data += "0" + this.mes + ".";
        else
            data += this.mes + ".";
        
        data += this.ano;
        
        return data;
    }
    
    public String dataEmTexto()
    {
        String data = "";
        
        if(this.dia < 10)
            data += "0" + this.dia + "/";
        else
            data += this.dia + "/";
        
        if(this.mes < 10)
            data += "0" + this.mes + "/";
        else
            data += this.mes + "/";
        
        data += this.ano;
        
        return data;
    }
    
    public void beNull()
    {
        this.dia = 0;
        this.mes = 0;
        this.ano = 0;
    }
    
    public Data()
    {
        this.dia = 0;
        this.mes = 0;
        this.ano = 0;
    }
    
    public Data(String nData)
    {
        strToData(nData);
    }
    
    /**
     * Only the day is tested, whatever the month and year hold.
     */
    public boolean isNull()
    {
        if(this.dia == 0)
            return true;
        return false;
    }
    
    public boolean isEqual(Data parametro)
    {
        if(this.dia == parametro.dia && this.mes == parametro.mes && this.ano == parametro.ano)
            return true;
        return false;
    }
    
    public int getDia() {
        return dia;
    }

    /**
     * Clamps values above 31 to 31 and negatives to 1. Zero is kept so the date can still be
     * marked empty.
     */
    public void setDia(int dia)
    {
        if(dia > 31)
            this.dia = 31;
        else if(dia < 0)
            this.dia = 1;
        else
            this.dia = dia;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) 
    {
        if(mes > 12)
            this.mes = 12;
        else if(mes < 0)
            this.mes = 1;
        else
            this.mes = mes;
    }

    public int getAno() {
        return ano;
    }

    /**
     * A nonzero year outside 1900 to 2100 becomes the current year from Calendar; 0 is kept as the
     * empty value.
     */
    public void setAno(int ano)
    {
       if(ano > 2100 || ano < 1900)
       {
           if(ano != 0)
               this.ano =  Calendar.getInstance().get(Calendar.YEAR);
           else
               this.ano = ano;
       }
       else
            this.ano = ano;
    }
    
    
    
}

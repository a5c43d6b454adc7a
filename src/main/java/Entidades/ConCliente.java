package Entidades;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

//Classe de acesso ao banco para os dados de Cliente
public class ConCliente extends Conexao {

    /*
         Monta um Cliente a partir da linha atual do ResultSet
     */
    public static Cliente getCliente(ResultSet rs) throws Exception {
        // Users are linked to a client by name, not by key. Every call reads the whole user table
        // and keeps those whose getCliente equals the decoded NOME.
        List<UsuarioSeries> lus = ConUserSeries.getAllUsers();
        List<UsuarioSeries> res = new ArrayList();
        String nomeDoCliente = Conexao.fixFrom(rs.getString("NOME"));
        for (int i = 0; i < lus.size(); i++) {
            if (lus.get(i).getCliente().equals(nomeDoCliente)) {
                res.add(lus.get(i));
            }
        }
        //Retorno instanciado de um novo cliente
        return new Cliente(rs.getInt("IDCLIENTE"),
                nomeDoCliente,
                new Data(new SimpleDateFormat("dd/MM/yyyy").format(rs.getDate("INICIOCONTRATO"))),
                rs.getInt("NLICENCAS"),
                new Data(new SimpleDateFormat("dd/MM/yyyy").format(rs.getDate("FIMATUAL"))),
                res,
                rs.getInt("STATUS") == 1);
    }

    //Log de atualizações relativas aos clientes. Promover prova de segurança de alterações
    public static boolean logaAlteracaoDeCliente(String loginDoAlterador,
                                                 String currentFingerPrint,
                                                 Cliente instanciaNova,
                                                 Cliente instanciaAntiga)
            throws Exception {
        // Writes audit rows to alteracliente. The values are positional, so their order must match
        // that table's columns. Returns false without logging when the login is not an
        // administrador.
        String cmd = "";
        //Qualquer administrador será um usuário. Logo, buscaremos por admin.
        ResultSet rs = makeQuery("select * from administrador where login = ?;", fixTo(loginDoAlterador));
        //Teste de segurança para realizar a query no banco
        if (anyoneThere(rs)) {
            //Query para caso de CRIAÇÃO de instancia
            if (instanciaAntiga == null) {
                // Creation: a single row with kind 1, field -1, 'CRIACAO' and the compilaEstado
                // snapshot. This insert is outside any try, so its exception reaches the caller.
                cmd = new StringBuilder()
                        .append("insert into alteracliente values (")
                        .append(rs.getInt("IDADMIN")).append(", ")
                        .append(instanciaNova.getKey()).append(", ")
                        .append("1, ")
                        .append("current_date, ")
                        .append("-1, ")
                        .append("'CRIACAO',")
                        .append("'").append(fixTo(instanciaNova.compilaEstado())).append("', '")
                        .append(fixTo(currentFingerPrint)).append("');")
                        .toString();
                makeInsert(cmd);
                return true;
            } else {
                //Se houve alteração do nome
                if (!instanciaNova.getNome().equals(instanciaAntiga.getNome())) {
                    try {
                        cmd = new StringBuilder()
                                .append("insert into alteracliente values (")
                                .append(rs.getInt("IDADMIN")).append(", ")
                                .append(instanciaAntiga.getKey()).append(", ")
                                .append("2, ")
                                .append("current_date, ")
                                .append("0, ")
                                .append("'").append(fixTo(instanciaAntiga.getNome())).append("','")
                                .append(fixTo(instanciaNova.getNome())).append("', '")
                                .append(fixTo(currentFingerPrint)).append("');")
                                .toString();
                        makeInsert(cmd);
                    } catch (Exception e) {
                        System.out.println("Erro ao logar alteração de login."
                                + "\nString do erro : " + cmd);
                        e.printStackTrace();
                        return false;
                    }//End of catch statement
                }//End of if alteração de nome

                //Se houve alteração da quantidade de licenças
                if (instanciaNova.getnLicencas() != instanciaAntiga.getnLicencas()) {
                    try {
                        cmd = new StringBuilder()
                                .append("insert into alteracliente values (")
                                .append(rs.getInt("IDADMIN")).append(", ")
                                .append(instanciaNova.getKey()).append(", ")
                                .append("2, ")
                                .append("current_date, ")
                                .append("1, ")
                                .append("'").append(instanciaAntiga.getnLicencas()).append("','")
                                .append(instanciaNova.getnLicencas()).append("', '")
                                .append(fixTo(currentFingerPrint)).append("');")
                                .toString();
                        makeInsert(cmd);
                    } catch (Exception e) {
                        System.out.println("Erro ao logar alteração de login."
                                + "\nString do erro : " + cmd);
                        e.printStackTrace();
                        return false;
                    }//End of catch statement

                }//End of if alteração de NLicenças

                //Se houve alteração da data de inicio de contrato
                if (!instanciaNova.getInicioContrato().isEqual(instanciaAntiga.getInicioContrato())) {
                    try {
                        cmd = new StringBuilder()
                                .append("insert into alteracliente values (")
                                .append(rs.getInt("IDADMIN")).append(", ")
                                .append(instanciaNova.getKey()).append(", ")
                                .append("2, ")
                                .append("current_date, ")
                                .append("2, ")
                                .append("'").append(instanciaAntiga.getInicioContrato().dataNoFormatoBD()).append("','")
                                .append(instanciaNova.getInicioContrato().dataNoFormatoBD()).append("', '")
                                .append(fixTo(currentFingerPrint)).append("');")
                                .toString();
                        makeInsert(cmd);
                    } catch (Exception e) {
                        System.out.println("Erro ao logar alteração de login."
                                + "\nString do erro : " + cmd);
                        e.printStackTrace();
                        return false;
                    }//End of catch statement

                }//End of if alteração de data de inicio de contrato       

                //Se houve alteração da data do fim do contrato
                if (!instanciaNova.getFimDoContrato().isEqual(instanciaAntiga.getFimDoContrato())) {
                    try {
                        cmd = new StringBuilder()
                                .append("insert into alteracliente values (")
                                .append(rs.getInt("IDADMIN")).append(", ")
                                .append(instanciaNova.getKey()).append(", ")
                                .append("2, ")
                                .append("current_date, ")
                                .append("3, ")
                                .append("'").append(instanciaAntiga.getFimDoContrato().dataNoFormatoBD()).append("','")
                                .append(instanciaNova.getFimDoContrato().dataNoFormatoBD()).append("', '")
                                .append(fixTo(currentFingerPrint)).append("');")
                                .toString();
                        makeInsert(cmd);
                    } catch (Exception e) {
                        System.out.println("Erro ao logar alteração de login."
                                + "\nString do erro : " + cmd);
                        e.printStackTrace();
                        return false;
                    }//End of catch statement

                }//End of if alteração de data do fim do contrato 

                //Se houve alteração do status
                if (instanciaNova.isStatus() != instanciaAntiga.isStatus()) {
                    try {
                        cmd = new StringBuilder()
                                .append("insert into alteracliente values(")
                                .append(rs.getInt("IDADMIN")).append(", ")
                                .append(instanciaNova.getKey()).append(", ")
                                .append("2, ")
                                .append("current_date, ")
                                .append("4, ")
                                .append("'").append((instanciaAntiga.isStatus() ? "ATIVO" : "DESATIVO")).append("',  '")
                                .append((instanciaNova.isStatus() ? "ATIVO" : "DESATIVO")).append("', '")
                                .append(fixTo(currentFingerPrint)).append("');")
                                .toString();
                        makeInsert(cmd);
                    } catch (Exception e) {
                        System.out.println("Erro ao logar alteração de login."
                                + "\nString do erro : " + cmd);
                        e.printStackTrace();
                        return false;
                    }//End of catch statement
                }//End of if alteração de status

                return true;
            }//End of else - Não é a criação de uma nova instancia
        }//End of if anyone there? 
        return false;
    }

    /**
     * One Cliente per row, each with its users attached. An empty table gives an empty list.
     */
    public static List<Cliente> getAllClientes() throws Exception {
        List<Cliente> lc = new ArrayList();
        ResultSet rsAux = makeQuery("select * from cliente;");
        while (anyoneThere(rsAux))
            lc.add(getCliente(rsAux));// End of while that iterates every result of the client query

        return lc;
    }
    /*
        Método que realiza a procura pela Chave de um banco de clientes
    */

    public static Cliente getClienteByKey(int key) throws Exception {
        // A negative key returns a fresh default Cliente, not null. A missing row, or a failure
        // while building the Cliente, returns null. Errors from the query itself propagate.
        if (key < 0) {
            return new Cliente();
        }//End of if the client's key is strange
        ResultSet rs = makeQuery("select * from cliente where idcliente = " + key + ";");
        try {
            return anyoneThere(rs) ? getCliente(rs) : null;
        } catch (Exception e) {
            System.out.println("Erro ao extrair Clientes na busca.");
            e.printStackTrace();
            return null;
        }//End of exception catcher

    }//End of getClienteByKey

    /*
    Método que localiza a chave do cliente buscando por nome
     */
    public static int getClientKey(String name) throws Exception {
        // The name is encoded with fixTo, matching how getCliente decodes NOME. Returns -1 both
        // when no row matches and on error.
        ResultSet rs = makeQuery("select idcliente from cliente where nome = '" + fixTo(name) + "';");
        try {
            return anyoneThere(rs) ? rs.getInt("IDCLIENTE") : -1;
        } catch (Exception e) {
            System.out.println("Erro ao iterar pelo RS de getCLientKey");
            e.printStackTrace();
            return -1;
        }//End of exception catcher
    }

    /*
    Método que realiza a procura de um ou mais clientes pelos campos preenchidos no cliente dado
     */
    public static List<Cliente> getClienteByCliente(Cliente c) throws Exception {
        // Builds the WHERE clause only from filled fields: a non-empty name, nLicencas above 0 (so
        // 0 cannot be searched), and dates that are neither null-marked nor "00.00.0000". With no
        // filter at all it returns an empty list, not every client. For example, name X with 3
        // licences gives "select * from cliente where nome = 'X' and nlicencas = 3;".
        List<Cliente> lc = new ArrayList();
        String cmd = "";
        if (c.getNome() != null && !c.getNome().isEmpty()) {
            cmd += " nome = '" + fixTo(c.getNome()) + "'";
        }
        if (c.getnLicencas() > 0) {
            cmd = (cmd.isEmpty()) ? cmd : cmd + " and";
            cmd += " nlicencas = " + c.getnLicencas();
        }
        // A default Cliente carries today's dates. Callers who want to search by name only must
        // call beNull on both dates first, as getClienteByUser does.
        if (c.getFimDoContrato() != null && !c.getFimDoContrato().isNull()
                && !c.getFimDoContrato().equals(new Data("00.00.0000"))) {
            cmd = (cmd.isEmpty()) ? cmd : cmd + " and";
            cmd += " fimAtual = '" + c.getFimDoContrato().dataNoFormatoBD() + "'";
        }//End of if there's an end date to look for
        if (c.getInicioContrato() != null && !c.getInicioContrato().isNull()
                && !c.getInicioContrato().equals(new Data("00.00.0000"))) {
            cmd = (cmd.isEmpty()) ? cmd : cmd + " and";
            cmd += " inicioContrato = '" + c.getInicioContrato().dataNoFormatoBD() + "'";
        }//End of if worthiness test
        if (!cmd.isEmpty()) {
            cmd = "select * from cliente where" + cmd + ";";
            ResultSet rs = makeQuery(cmd);
            try {
                while (anyoneThere(rs))
                    lc.add(getCliente(rs));// End of while that iterates every result of the client query

                return lc;
            } catch (Exception e) {
                System.out.println("Erro ao extrair Clientes na busca.");
                e.printStackTrace();
                return new ArrayList();
            }//End of exception catcher
        }//End of cmd worthiness
        return new ArrayList();
    }

    /*
    Método que realiza a procura de um cliente (agrupador dos logins) através do login de um usuário
     */
    public static Cliente getClienteByUser(String login) {
        // Any failure, including no matching user (get(0) on an empty list), yields null. Only the
        // first matching user and the first matching client are used.
        UsuarioSeries us = new UsuarioSeries();
        us.setLogin(login);
        try {
            us = ConUserSeries.getUserByUser(us).get(0);
        } catch (Exception e) {
            return null;
        }//End of catch for find Exception
        Cliente c = new Cliente();
        c.setNome(us.getCliente());
        // Blanks both dates so the search below filters by name alone.
        c.getInicioContrato().beNull();
        c.getFimDoContrato().beNull();
        try {
            return getClienteByCliente(c).get(0);
        } catch (Exception e) {
            return null;
        }//End of catch for find Exception

    }//End of getClienteByUser method

    /**
     * Return codes: -1 for invalid fields, -2 when the name already exists, -3 when the id cannot
     * be read back or an exception occurs. Otherwise the new idcliente is returned.
     */
    public static int insertCliente(Cliente novo, String usuario, String fingerPrint) {
        if (novo.getnLicencas() >= 0 && novo.getNome() != null && !novo.getNome().isEmpty()
                && !novo.getNome().equals(" ") && novo.getFimDoContrato() != null
                && !novo.getFimDoContrato().dataEmTexto().equals("00.00.0000")
                && !novo.getFimDoContrato().isNull() && novo.getInicioContrato() != null
                && !novo.getInicioContrato().dataEmTexto().equals("00.00.0000")
                && !novo.getInicioContrato().isNull()) {//End of if worthy creation parameters

            //Busca o cliente pelo nome
            try {
                if (anyoneThere(makeQuery("select * from cliente where nome = '" + fixTo(novo.getNome()) + "';"))) {
                    return -2;
                }//End of if this client already exists

                System.out.println("Entrou aqui!");
                makeInsert(new StringBuilder().append("insert into cliente values (0, '")
                        .append(fixTo(novo.getNome())).append("', '")
                        .append(novo.getInicioContrato().dataNoFormatoBD()).append("', ")
                        .append(novo.getnLicencas()).append(", '")
                        .append(novo.getFimDoContrato().dataNoFormatoBD()).append("', ")
                        .append(novo.isStatus() ? 1 : 0).append(");").toString());

                //Coleta do idcliente agora incluido
                ResultSet rs = makeQuery("select * from cliente where "
                        + "nome = '" + fixTo(novo.getNome()) + "' and "
                        + "nlicencas = " + novo.getnLicencas() + " and "
                        + "inicioContrato = '" + novo.getInicioContrato().dataNoFormatoBD() + "' and "
                        + "fimAtual = '" + novo.getFimDoContrato().dataNoFormatoBD() + "' and "
                        + "status = " + (novo.isStatus() ? 1 : 0) + ";");
                if (!anyoneThere(rs))//Erro na extração do idcliente
                {
                    return -3;
                }//End of if there's information here at all
                int t = rs.getInt("IDCLIENTE");
                // The key is set before logging so the creation row carries the real id. The log
                // result is ignored, so the id is returned even when logging returns false.
                novo.setKey(t);
                logaAlteracaoDeCliente(usuario, fingerPrint, novo, null);
                return t;

            } catch (Exception e) {
                System.out.println("Erro ao verificar se usuário está presente!");
                e.printStackTrace();
                return -3;

            }//End of exception catcher for find clients

        }//End of if worthiness test

        return -1;
    }

    /**
     * Only fields that differ from antigo enter the SET. An empty name and negative licences are
     * left out. The row is addressed by antigo's key, so antigo must hold the stored id.
     */
    public static boolean updateCliente(Cliente novo, Cliente antigo, String user, String fp) {
        //Antigo acaba por possuir a posição e a versão deste cliente na base de dados. Logo, todas as restrições
        //de alteração vem a por aqui.
        String cmd = "";
        if (novo.getNome() != null && !novo.getNome().isEmpty() && !novo.getNome().equals(antigo.getNome())) {
            cmd += " nome = '" + fixTo(novo.getNome()) + "'";
        }//End of if worthy "nome"
        if (novo.getnLicencas() >= 0 && novo.getnLicencas() != antigo.getnLicencas()) {
            cmd = (cmd.isEmpty()) ? cmd : cmd + " ,";
            cmd += " nLicencas = " + novo.getnLicencas();
        }//End of if worthy "nLicencas"
        if (novo.getFimDoContrato() != null && !novo.getFimDoContrato().isEqual(antigo.getFimDoContrato())) {
            cmd = (cmd.isEmpty()) ? cmd : cmd + " ,";
            cmd += " fimAtual = '" + novo.getFimDoContrato().dataNoFormatoBD() + "'";
        }//End of if worthy "FimDoContrato"
        if (novo.getInicioContrato() != null && !novo.getInicioContrato().isEqual(antigo.getInicioContrato())) {
            cmd = (cmd.isEmpty()) ? cmd : cmd + " ,";
            cmd += " inicioContrato = '"
                    + novo.getInicioContrato().dataNoFormatoBD()
                    + "'";
        }//End of if worthy "inicioContrato"
        if (novo.isStatus() != antigo.isStatus()) {
            cmd = (cmd.isEmpty()) ? cmd : cmd + " ,";
            cmd += " status = " + (novo.isStatus() ? 1 : 0);
        }//End of if worthy "status"
        // With nothing changed it returns false, the same value as a failure.
        if (!cmd.isEmpty()) {//Trigger the update if possible
            cmd = "update cliente set" + cmd + " where idcliente = " + antigo.getKey() + ";";
            try {
                makeUpdate(cmd);
                logaAlteracaoDeCliente(user, fp, novo, antigo);
                return true;
            } catch (Exception e) {
                System.out.println("Erro no update de Cliete"
                        + "\nString de erro : " + cmd);
                e.printStackTrace();
                return false;
            }//End of catc for update
        }//End of if cmd workthy
        return false;
    }

    /**
     * Does not remove the row. It sets status 0, deactivates the client's users, then logs.
     * Returns false for a negative key or a missing row.
     */
    public static boolean deleteCliente(int key, String user, String fp) throws Exception {
        if (key < 0)
            return false;

        ResultSet rs = makeQuery("select * from cliente where idcliente = " + key + ";");
        if (anyoneThere(rs)) {
            //Desativa o cliente e depois todos os seus usuários
            try {
                Cliente c1 = getCliente(rs);
                // The copy keeps c1 as the stored state, so the log records only the status
                // change.
                Cliente c2 = new Cliente(c1);
                c2.setStatus(false);
                makeUpdate("update cliente set status = 0 where idcliente = " + key + ";");
                // Runs after the client update. If it throws, the client stays deactivated,
                // nothing is logged and false is returned.
                ConUserSeries.desativaDeUmCliente(key, user, fp);
                logaAlteracaoDeCliente(user, fp, c2, c1);
            } catch (Exception e) {
                System.out.println("Erro ao tentar desativar a chave " + key + " do banco de clientes\n");
                e.printStackTrace();
                return false;
            }//End of try catch for updating method
        } else {
            return false;
        }//End of if there is a rs result
        return true;
    }

    /**
     * Reactivates only the client itself. Its users deactivated by deleteCliente remain inactive.
     */
    public static boolean activateCliente(int key, String user, String fp) throws Exception {
        if (key < 0)
            return false;

        ResultSet rs = makeQuery("select * from cliente where idcliente = " + key + ";");
        if (anyoneThere(rs)) {
            //Reativa apenas o próprio cliente
            try {
                Cliente c1 = getCliente(rs);
                Cliente c2 = new Cliente(c1);
                c2.setStatus(true);
                makeUpdate("update cliente set status = 1 where idcliente = " + key + ";");
                logaAlteracaoDeCliente(user, fp, c2, c1);
            } catch (Exception e) {
                System.out.println("Erro ao tentar ativar a chave " + key + " do banco de clientes\n");
                e.printStackTrace();
                return false;
            }//End of try catch for updating method
        } else {
            return false;
        }//End of if there is a rs result
        return true;
    }

    public ConCliente() throws Exception {
    }
}//End of Concrete Client

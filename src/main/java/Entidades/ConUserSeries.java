/*
 * Manages user and administrator accounts stored in the usuario and administrador tables, using
 * the static query and update helpers inherited from Conexao and turning each row into a
 * UsuarioSeries through getUS or getAdm. Nivel 0 means an administrador row, while nivel 1 and 2
 * mean a usuario row tied to a cliente. Status is written as 1 for active and 2 for inactive, and
 * is read back as true only when it is 1. insertUsuario and updateUser build SQL text from the
 * entity's fields, then record the change in alteraUsuario through logaAlteracaoDeUsuario, keyed
 * by the acting administrador's id. The search methods build a WHERE clause only from fields that
 * are set.
 */
package Entidades;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every member is static; creating an instance only opens the shared connection through Conexao.
 */
public class ConUserSeries extends Conexao {

	/**
	 * Deactivates each active usuario of the given cliente key through updateUser, so every change
	 * is also logged. Returns false only when the cliente has no usuario rows; it returns true
	 * even when all of them were already inactive.
	 */
	public static boolean desativaDeUmCliente(int clienteK, String user, String fp) throws Exception{
		String cmd = "select * from usuario where idcliente = "+ clienteK +";";
		ResultSet rs = makeQuery(cmd);
		
		// anyoneThere moves the cursor, so this test already lands on the first row and the
		// do-while reads it before advancing; a plain while here would skip that row.
		if(anyoneThere(rs)) {
			do {
				UsuarioSeries us1 = getUS(rs);
				if(us1.isStatus()) {
					// The copy keeps us1 as the old state, so updateUser can diff the two and emit
					// only the status change.
					UsuarioSeries us2 = new UsuarioSeries(us1);
					us2.setStatus(false);
					updateUser(us2,us1, user, fp);
				}
					
			} while(anyoneThere(rs));
			return true;
		} else
			return false;
	}
	
	/**
	 * Adds a logDeUso entry for the login, searching usuario first and then administrador, and
	 * returns false when neither table has it. The date is day.month.year without zero padding;
	 * for example, day 5 of month 3 gives "5.3." followed by the year.
	 */
	public static boolean logaSimulacao(String user, String simulacao) throws Exception {
         
    	// Calendar.MONTH is zero-based, hence the +1; each part reads a fresh Calendar instance.
    	String dataAtual = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "."
    							+ (Calendar.getInstance().get(Calendar.MONTH) + 1) + "."
    							+	Calendar.getInstance().get(Calendar.YEAR);
        //recuperar chave do usuario
        ResultSet rs = makeQuery("select idusuario from usuario where login = '"+fixTo(user)+"';");
        
        if(anyoneThere(rs)) {
            // Only the simulation text is bound as a ? parameter; the id and the date are
            // concatenated into the command.
            makeUpdate("insert into logDeUso values ("+rs.getInt("IDUSUARIO")+", ?, '"+ dataAtual +"');", simulacao);
        } 
        else {
            //verifica se é um adm
            rs = makeQuery("select idadmin from administrador where login = '"+fixTo(user)+"';");
            
            if(anyoneThere(rs)) {
                // An administrador id goes into the same first column that holds usuario ids in
                // the branch above.
                makeUpdate("insert into logDeUso values ("+rs.getInt("IDADMIN")+", ?, '"+ dataAtual +"');", simulacao);
            } else {
                return false; 
            }
        }
        return true;
    }
	
	/**
	 * Writes audit rows for the difference between two states, but only when loginDoAlterador is
	 * an administrador; otherwise it logs nothing and returns false. A null new instance logs a
	 * removal (codes 3, -2), a null old instance logs a creation (1, -1), and anything else logs
	 * one row per changed field with code 2 and a field number: 0 login, 1 senha, 2 nivel, 3
	 * fingerprint, 4 status. An exception while building a row returns false and skips the later
	 * fields.
	 */
	private static boolean logaAlteracaoDeUsuario(String loginDoAlterador, String currentFingerPrint, UsuarioSeries instanciaNova, UsuarioSeries instanciaAntiga) throws Exception {
		
		ResultSet rs = makeQuery("select idadmin from administrador where login = '"+fixTo(loginDoAlterador)+"';");
		
		//verifica se é um adm
        try {
        	// The empty branch is only there to leave the cursor on the admin row, so
        	// rs.getInt("IDADMIN") below can read it.
        	if(anyoneThere(rs)) { 
        	}
			else {
				return false;
			}
        } catch (Exception e) {
        	System.out.println("Problema ao buscar o usuário " + loginDoAlterador + ", verificar se consta no banco!");
			e.printStackTrace();
			return false;
		}
		String cmd = "";
		
		if(instanciaNova == null) {
			try {
				
				// A removal stores the old state from compilaEstado first and the DESTRUICAO
				// marker second, while a creation puts CRIACAO first and the new state second.
				cmd = "insert into alteraUsuario values ("+rs.getInt("IDADMIN")+", "+ instanciaAntiga.getKey() +", 3, -2, current_date, '"+ fixTo(instanciaAntiga.compilaEstado()) +"', 'DESTRUICAO', '"+ fixTo(currentFingerPrint) + "');"; 
				
				makeInsert(cmd);
			} catch (Exception e) {
				System.out.println("Erro ao logar remoção.\nString do erro : "+ cmd );
				e.printStackTrace();
				return false;
			}
        	return true;
		}if(instanciaAntiga == null) {
			try {
				cmd = "insert into alteraUsuario values ("+rs.getInt("IDADMIN")+", "+ instanciaNova.getKey() +", 1, -1, current_date, 'CRIACAO','"+ fixTo(instanciaNova.compilaEstado()) + "', '"+ fixTo(currentFingerPrint) + "');"; 
				
				makeInsert(cmd);
        	} catch (Exception e) {
				System.out.println("Erro ao logar inserção.\nString do erro : "+ cmd);
				e.printStackTrace();
				return false;
			}
        	return true;
		}else {
			if(!instanciaNova.getLogin().equals(instanciaAntiga.getLogin())) {
				try {
					cmd = "insert into alteraUsuario values ("+rs.getInt("IDADMIN")+", "+ instanciaNova.getKey() +", 2, 0, current_date, '"+ fixTo(instanciaAntiga.getLogin()) +"','"+ fixTo(instanciaNova.getLogin()) +"', '"+ fixTo(currentFingerPrint) + "');"; 
					
					makeInsert(cmd);
	        	} catch (Exception e) {
					System.out.println("Erro ao logar alterção de login.\nString do erro : "+ cmd );
					e.printStackTrace();
					return false;
				}
			}
			//A troca de senha fica registrada sem as senhas
			if(!instanciaNova.getSenha().equals(instanciaAntiga.getSenha())) {
				try {
					// A password change writes empty old and new values, so only the fact that it
					// changed is kept.
					cmd = "insert into alteraUsuario values ("+rs.getInt("IDADMIN")+", "+ instanciaNova.getKey() +", 2, 1, current_date, '', '', '"+ fixTo(currentFingerPrint) + "');"; 
					
					makeInsert(cmd);
	        	} catch (Exception e) {
					System.out.println("Erro ao logar alterção de senha.\nString do erro : "+ cmd);
					e.printStackTrace();
					return false;
				}
			}
			if(instanciaNova.getNivel() != instanciaAntiga.getNivel()) {
				try {
					cmd = "insert into alteraUsuario values ("+rs.getInt("IDADMIN")+", "+ instanciaNova.getKey() +", 2, 2, current_date, '"+ instanciaAntiga.getNivel() +"','"+ instanciaNova.getNivel() +"', '"+ fixTo(currentFingerPrint) + "');"; 
					
					makeInsert(cmd);
	        	} catch (Exception e) {
					System.out.println("Erro ao logar alterção de nivel.\nString do erro : "+ cmd);
					e.printStackTrace();
					return false;
				}
			}
			// Fingerprint changes are logged only when the old nivel is not 0, because
			// administrador rows are written and read without a fingerprint.
			if(instanciaAntiga.getNivel() != 0) {
				if(!instanciaNova.getFingerPrint().equals(instanciaAntiga.getFingerPrint())) {
					try {
						cmd = "insert into alteraUsuario values ("+rs.getInt("IDADMIN")+", "+ instanciaNova.getKey() +", 2, 3, current_date, '"+ fixTo(instanciaAntiga.getFingerPrint()) +"','"+ fixTo(instanciaNova.getFingerPrint()) +"', '"+ fixTo(currentFingerPrint) + "');"; 
						
						makeInsert(cmd);
		        	} catch (Exception e) {
		        		System.out.println("Erro ao logar alterção de nivel.\nString do erro : "+ cmd);
						e.printStackTrace();
						return false;
					}
				}
			}
			if(instanciaNova.isStatus() != instanciaAntiga.isStatus()) {
				try {
					// Status goes in as boolean text, so a deactivation records 'true' then
					// 'false'.
					cmd = "insert into alteraUsuario values ("+rs.getInt("IDADMIN")+", "+ instanciaNova.getKey() +", 2, 4, current_date, '"+ instanciaAntiga.isStatus() + "','"+ instanciaNova.isStatus() + "', '"+ fixTo(currentFingerPrint) + "');";  
					
					makeInsert(cmd);
	        	} catch (Exception e) {
					System.out.println("Erro ao logar alterção de status.\nString do erro : "+ cmd);
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Blanks the usuario fingerprint directly, without an audit row. updateUser ignores an empty
	 * fingerprint, so it cannot do this.
	 */
	public static void limpaFP(UsuarioSeries novo) throws Exception {
		makeUpdate("update usuario set fingerprint = '' where idusuario = " + novo.getKey() + ";");
	}
	
	/**
	 * Returns the new key. It returns -2 when a usuario already has this login, and -1 when login
	 * or senha is empty, when nivel 1 or 2 has no cliente, when nivel is outside 0..2, or when the
	 * new row is not found afterwards. The duplicate check looks only in usuario. On success the
	 * key is stored in novo and a creation entry is logged for user.
	 */
	public static int insertUsuario(UsuarioSeries novo, String user, String fp) throws Exception{
		String cmd = "select idusuario from usuario where login = '"+fixTo(novo.getLogin())+"';";
		
		ResultSet rs = makeQuery(cmd);
		
		//verifica se o usuario já existe 
		try {
			// A query error here is only printed, and validation carries on as if the login were
			// new.
			if(anyoneThere(rs)) {
				return -2;
			}
			
		} catch (Exception e) {
			System.out.println("Problema na verificação de se usuário já foi inserido!\nString do problema : " + cmd);
		}
		
		//verifica se o login ou a senha estão vazios
		if(novo.getLogin().isEmpty() || novo.getSenha().isEmpty())
			return -1;
		//verifica se seu cliente tá vazio sem o nivel ser 0(usuario comum exige um cliente comprador)
		if(novo.getCliente().isEmpty() && novo.getNivel() != 0)
			return -1;
		
		///valida o usuário
		if(novo.getNivel() < 0 || novo.getNivel() > 2) 
			return -1;
		
		cmd="";
		
		//pega a chave do cliente
		int clientKey = ConCliente.getClientKey(novo.getCliente());
				
		//if nivel != 0, existe cliente
		if(novo.getNivel() == 0) {
			// Administrador rows store only login, senha and status, so nivel and cliente are
			// dropped for nivel 0.
			cmd = "insert into administrador values (0, '" + fixTo(novo.getLogin()) + "', '" + fixTo(novo.getSenha()) + "', " + (novo.isStatus() ? 1 : 2) + ");";		
		} else { 
			cmd = "insert into usuario values (0, " + clientKey + ", '" + fixTo(novo.getLogin()) + "', '" + fixTo(novo.getSenha()) + "', " + novo.getNivel() + ", '" +fixTo(novo.getFingerPrint()) + "', " + (novo.isStatus() ? 1 : 2) + ");";
		}

		try {
			// An insert failure does not stop the method; the lookup below then finds no row and
			// the method returns -1.
			makeInsert(cmd);
		} catch (Exception e) {
			System.out.println("Erro na inserção!\n Erro com a String : " + cmd );
			e.printStackTrace();
		}
	
		//pega a chave do novo usuário
		if(novo.getNivel() != 0)
			rs = makeQuery("select idusuario from usuario where login = '" + fixTo(novo.getLogin()) + "' and senha = '" + fixTo(novo.getSenha()) + "';");
		else
			rs = makeQuery("select idadmin from administrador where login = '" + fixTo(novo.getLogin()) + "' and senha = '" + fixTo(novo.getSenha()) + "';");
			
		try {
			if(anyoneThere(rs)) {
				int k = 0;
				if(novo.getNivel() != 0)
					k = rs.getInt("IDUSUARIO");
				else
					k = rs.getInt("IDADMIN");
				novo.setKey(k);
				//loga a inserção
				logaAlteracaoDeUsuario(user, fp, novo, null);
				return k;
			} else {
				return -1;
			}
		} catch (Exception e) {
			System.out.println("Query depois da inserção de usuário retornou vazia,\n provavelmente deu algum erro na inserção.\n");
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Builds the SET list only from fields that differ and are non-empty in novo; for example, a
	 * changed senha plus a status change gives " senha = 'x', status = 2". A nivel 0 novo updates
	 * administrador by antigo's key, and any other nivel updates usuario by antigo's key and
	 * cliente. Returns false when nothing changed or the update failed.
	 */
	public static boolean updateUser(UsuarioSeries novo, UsuarioSeries antigo, String user, String fp) throws Exception{
		String cmd = "";
		
		//verifica alteração de login
		if(!novo.getLogin().equals(antigo.getLogin()) && !novo.getLogin().isEmpty()) { 
			cmd = " login = '" + fixTo(novo.getLogin()) + "'";
		}
		System.out.println("User novo nivel = " + novo.getNivel() + " antigo = " + antigo.getNivel());
		//verifica alteração de senha
		if(!novo.getSenha().equals(antigo.getSenha()) && !novo.getSenha().isEmpty()) {
			if(!cmd.isEmpty())
				cmd += ",";
			cmd += " senha = '" + fixTo(novo.getSenha()) + "'";
		}
		
		//verifica o status
		if(novo.isStatus() != antigo.isStatus()) {
			if(!cmd.isEmpty())
				cmd += ",";
			cmd += " status = " + (novo.isStatus() ? 1 : 2);
		}
		
		//verifica fingerprint
		if(novo.getNivel() != 0 && !novo.getFingerPrint().equals(antigo.getFingerPrint()) && !novo.getFingerPrint().isEmpty()) {
			if(!cmd.isEmpty())
				cmd += ",";
			cmd += " fingerprint = '" + fixTo(novo.getFingerPrint()) + "'";
		}
		
		// Both levels must be nonzero, so a nivel change only moves between 1 and 2 and never
		// moves a row between tables.
		if(novo.getNivel() != 0 && antigo.getNivel() != 0 && novo.getNivel() != antigo.getNivel()) {
			if(!cmd.isEmpty())
				cmd += ",";
			cmd += " nivel = " + novo.getNivel();
		}
		
		if(!cmd.isEmpty()) {
			if(novo.getNivel() == 0) 
				cmd = "update administrador set" + cmd + " where idadmin = " + antigo.getKey() + ";";			
			else 
				cmd = "update usuario set" + cmd + " where idusuario = " + antigo.getKey() + " and idcliente = " + ConCliente.getClientKey(fixTo(antigo.getCliente())) + ";";
			//loga a alteração realizada
			try {
				boolean b = makeUpdate(cmd);
				// Logging runs even when makeUpdate returned false.
				logaAlteracaoDeUsuario(user, fp, novo, antigo);
				return b;
			} catch (Exception e) {
				System.out.println("Problema no update de um usuário!\nString do problema : " + cmd);
				e.printStackTrace();
				return false;
			}
		} else {
			System.out.println("Nenhuma alteração detectada!");
			return false;
		}
	}
	
	/**
	 * Returns usuario rows first, then administrador rows with nivel 0.
	 */
	public static List<UsuarioSeries> getEveryone(){
		List<UsuarioSeries> saida = getAllUsers();
		saida.addAll(getAllAdmins());
		return saida;
	}
	
	/**
	 * An error is printed, and whatever rows were read so far are returned.
	 */
	public static List<UsuarioSeries> getAllUsers(){
		List<UsuarioSeries> lus = new ArrayList<UsuarioSeries>();
		ResultSet rs;
		try {
			rs = makeQuery("select * from usuario;");
			while(anyoneThere(rs)){
				lus.add(getUS(rs));
			}
		} catch (Exception e) { 
			System.out.println("Erro ao coletar os usuários!\n");
			e.printStackTrace();
		}
		return lus;
	}

	public static List<UsuarioSeries> getAllAdmins(){
		List<UsuarioSeries> lus = new ArrayList<UsuarioSeries>();
		ResultSet rs;
	try{
		rs = makeQuery("select * from administrador;");
		while(anyoneThere(rs)){
			lus.add(getAdm(rs));
		}
	}catch(Exception e){ 
		System.out.println("Erro ao coletar os usuários!\n");
		e.printStackTrace();
	}
	
	return lus;
}

	
	/**
	 * Each row costs one extra query, through getNome, to turn IDCLIENTE into the cliente name.
	 */
	private static UsuarioSeries getUS(ResultSet rs) throws Exception {
		return new UsuarioSeries(rs.getInt("IDUSUARIO"),fixFrom(getNome(rs.getInt("IDCLIENTE"), "CLIENTE")), fixFrom(rs.getString("LOGIN")), fixFrom(rs.getString("SENHA")), fixFrom(rs.getString("FINGERPRINT")), rs.getInt("STATUS") == 1, rs.getInt("NIVEL"));
	}

	/**
	 * Admin entities get no cliente or fingerprint, and always nivel 0.
	 */
	private static UsuarioSeries getAdm(ResultSet rs) throws Exception {
		return new UsuarioSeries(rs.getInt("IDADMIN"), fixFrom(rs.getString("LOGIN")), fixFrom(rs.getString("SENHA")), rs.getInt("STATUS") == 1, 0);
	}


	/**
	 * Searches only usuario; returns null for a negative key, no match, or an error.
	 */
	public static UsuarioSeries getUserByKey(int key) {
		
		if(key < 0) 
			return null;
		
		ResultSet rs;
		try {
			rs = makeQuery("select * from usuario where idusuario = "+ key +";");
			if(anyoneThere(rs))
				return getUS(rs);
		} catch (Exception e) {
			System.out.println("Erro buscando por usuário utilizando key!");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Matches administrador rows on login and/or senha joined with and, ignoring nivel. With
	 * neither set, it returns an empty list instead of every row.
	 */
	public static List<UsuarioSeries> getAdminsByUser(UsuarioSeries us) throws Exception {
		String cmd = "";
		
		if(us.getLogin() != null && !us.getLogin().isEmpty()) {
			cmd += " login = '" + fixTo(us.getLogin()) + "'";
		}
		
		if(us.getSenha() != null && !us.getSenha().isEmpty()) {
			if(!cmd.isEmpty())
				cmd += " and ";
			cmd += " senha = '" + fixTo(us.getSenha()) + "'";
		}
		if(!cmd.isEmpty()) {
			cmd = "select * from administrador where"+ cmd +";";
		} else {
			return new ArrayList<UsuarioSeries>();
		}
		
		ResultSet rs = makeQuery(cmd);
		List<UsuarioSeries> saida = new ArrayList<UsuarioSeries>();
		
		while(anyoneThere(rs)) {
			saida.add(getAdm(rs));
		}
		
		return saida;
		
	}
	
	/**
	 * Login, senha and nivel filters are joined with and, and nivel filters only when it is 1 or
	 * 2; for example, login x and nivel 2 give "where login = 'x' and nivel = 2". With no filter
	 * set it returns an empty list.
	 */
	public static  List<UsuarioSeries> getUserByUser(UsuarioSeries us) throws Exception {
		String cmd = "";
		
		if(us.getLogin() != null && !us.getLogin().isEmpty()) {
			cmd += " login = '" + fixTo(us.getLogin()) + "'";
		}
		
		if(us.getSenha() != null && !us.getSenha().isEmpty()) {
			if(!cmd.isEmpty())
				cmd += " and";
			cmd += " senha = '" + fixTo(us.getSenha()) + "'";
		}
		
		if(us.getNivel() > 0 && us.getNivel() <= 2) {
			if(!cmd.isEmpty())
				cmd += " and";
			cmd += " nivel = "+ us.getNivel();
		}
		
		if(cmd.isEmpty()) {
			return new ArrayList<UsuarioSeries>();
		}
		
		cmd = "select * from usuario where" + cmd + ";";
		
		ResultSet rs = makeQuery(cmd);
		
		try {
			List<UsuarioSeries> luc = new ArrayList<UsuarioSeries>();
			while(anyoneThere(rs)) {
				luc.add(getUS(rs));
			}
			return luc;
		} catch (Exception e) {
			System.out.println("Erro retornando usuário da busca!");
			e.printStackTrace();
		}
		
		return new ArrayList<UsuarioSeries>();
	}
	
	/**
	 * Opens the shared connection through the superclass constructor.
	 */
	public ConUserSeries() throws Exception {
		super();
		
	}
}

/*
 * Keeps one static JDBC connection shared by every subclass; connectSQLServer opens it when first
 * needed and reopens it once it no longer validates, with auto-commit off. Queries and updates are
 * synchronized on the class, and each runs its own PreparedStatement with string values bound to
 * the ? marks in order. Updates commit right after executing. Query results are copied into a
 * CachedRowSet, so they stay readable after the statement closes. Small date helpers build
 * first-of-month strings.
 */
package Entidades;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class Conexao extends Dicionario {
	private static final String URL_DEFAULT      = "jdbc:firebirdsql://db-host.example:3050//root/BDDS/SERIES.FDB";
	private static final String USER_DEFAULT     = "sysdba";
	private static final String PASSWORD_DEFAULT = "<DB_PASSWORD>";
	protected static Driver driver = null;
	/**
	 * Shared by every caller, and replaced whenever isValid fails.
	 */
	protected static Connection con = null;
	protected static 	Statement stmt = null;   

	/**
	 * Advances one row. Returns false for a null set (which makeQuery returns after an SQL error),
	 * at the end, or on SQLException, so callers cannot tell an error from an empty result.
	 */
	protected static boolean anyoneThere(ResultSet rs) throws IOException {
		if (rs == null)
			return false;
		try {

			return rs.next();
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("Problema na seleção teste. rs vale : " + rs);
		}
		return false;
	}

	/**
	 * These three wrappers print any exception and return false instead of throwing.
	 */
	protected static boolean makeInsert(String cmd) throws Exception {
		try {
			Conexao.doUpdate(cmd);
		} catch (Exception e) {
			System.out.println("Erro na inserção!\nComando : " + cmd + "\nErro:");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Each entry of valores fills the next ? in cmd.
	 */
	protected static boolean makeUpdate(String cmd, String... valores) throws Exception {
		try {
			Conexao.doUpdate(cmd, valores);
		} catch (Exception e) {
			System.out.println("Erro na alteração!\nComando : " + cmd +  "\nErro:");
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	protected static boolean makeDeletion(String cmd) throws Exception {
		try {
			Conexao.doUpdate(cmd);
		} catch (Exception e) {
			System.out.println("Erro na deleção!\nComando : " + cmd +  "\nErro:");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	//Cada comando usa a conexão aberta e um PreparedStatement próprio, fechado ao fim; a consulta volta em memória
	protected static synchronized ResultSet makeQuery(String cmd, String... valores) throws Exception {
		try {
			Conexao.connectSQLServer();
			// Commits any open transaction on the shared connection before reading.
			con.commit();
			try (PreparedStatement ps = prepara(cmd, valores)) {
				CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
				crs.populate(ps.executeQuery());
				return crs;
			}
		} catch (SQLException e) {
			System.out.println("Problema na seleção!\nComando : " + cmd + "\nErro:\n");
			e.printStackTrace();
			// Only SQLException becomes null; other exceptions propagate.
			return null;
		}
	}

	/**
	 * If executeUpdate throws, the commit is skipped and the work stays uncommitted until a later
	 * commit.
	 */
	private static synchronized void doUpdate(String command, String... valores) throws Exception {
		Conexao.connectSQLServer();
		try (PreparedStatement ps = prepara(command, valores)) {
			ps.executeUpdate();
		}
		con.commit();
	}

	//Os valores entram como parâmetros (?) do comando, na ordem dada
	private static PreparedStatement prepara(String cmd, String[] valores) throws SQLException {
		PreparedStatement ps = con.prepareStatement(cmd);
		for (int i = 0; i < valores.length; i++)
			ps.setString(i + 1, valores[i]);
		return ps;
	}

	/**
	 * The table and id column come from tipo; for example, tipo CLIENTE and chave 7 give "select
	 * nome from CLIENTE where idCLIENTE = 7;". Only the first row is read.
	 */
	protected static String getNome(int chave, String tipo) throws Exception {
		String command = "select nome from " + tipo + " where id" + tipo + " = " + chave + ";";
		ResultSet rsAux=  Conexao.makeQuery(command);
		rsAux.next();
		return fixFrom(rsAux.getString("NOME"));
	}
	
	protected static int thisMonth() {
		return Calendar.getInstance().get(Calendar.MONTH)+1;
	}
	
	protected static int thisYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	/**
	 * For example, month 3 gives year-04-01, and December rolls over to January 1 of the next
	 * year.
	 */
	protected static String oneMonthMore() {
		int m = thisMonth();
		int y = thisYear();
		String month = ((m+1 < 10 ? "0" : "") + (m+1));
		
		if(m == 12){
			return(y+1) + "-01-01";
		}else {
			return(y + "-" + month + "-01");
		}
	}
	
	/**
	 * For example, month 10 gives year-09-01, and January rolls back to December 1 of the previous
	 * year.
	 */
	protected static String oneMonthLess() {
		int m = thisMonth();
		int y = thisYear();
		String month = ((m-1 < 10 ? "0" : "") + (m-1));
		
		if(m == 1){
			return(y-1) + "-12-01";
		}else {
			return(y + "-" + month + "-01");
		}
	}
	
	
	//Endereço, usuário e senha do banco: propriedade de sistema ou variável de ambiente, senão o padrão
	private static String configuracao(String nome, String padrao) {
		// A system property wins over an environment variable of the same name, which wins over
		// the default.
		String valor = System.getProperty(nome, System.getenv(nome));
		return (valor == null) ? padrao : valor;
	}

	protected static void connectSQLServer() throws Exception {
		// An existing connection is reused if it validates within 5 seconds.
		if (con != null && con.isValid(5))
			return;
		driver = null;
		 con = null;
		 stmt = null;
		
		try {
			Class.forName("org.firebirdsql.jdbc.FBDriver");
			driver = DriverManager.getDriver(configuracao("DB_URL", URL_DEFAULT));
			con = DriverManager.getConnection(configuracao("DB_URL", URL_DEFAULT),configuracao("DB_USER", USER_DEFAULT),configuracao("DB_PASSWORD", PASSWORD_DEFAULT));
			// With auto-commit off, changes persist only through the commits in doUpdate and
			// makeQuery.
			con.setAutoCommit(false);
			stmt = con.createStatement();
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("Erro ao conectar no banco de dados");
			throw e;
		}
	}

	public Conexao() throws Exception {
		super();
		connectSQLServer();
	}
	
}

/*
 * Exercises ConCliente against a live Firebird database, checking return codes, the rows it logs
 * in alteracliente and the state read back after each step. Every name carries a System.nanoTime
 * suffix, so runs against the same persistent database do not collide. The conta helper counts a
 * key's log rows dated today. A second test checks that repeated lookups open no new database
 * attachments.
 */
package Entidades;

import static org.junit.Assert.*;

import java.sql.ResultSet;

import org.junit.Test;

//Testes contra o Firebird real apontado por DB_URL, DB_USER e DB_PASSWORD (bash setup.sh mvn test)
public class ConClienteTest {

	//Linhas de log da chave, todas com a data de hoje
	static int conta(String tabela, String coluna, int chave) throws Exception {
		ResultSet rs = Conexao.makeQuery("select count(*) from " + tabela + " where " + coluna + " = " + chave + " and data = current_date;");
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * Creates an administrator through the five-argument UsuarioSeries constructor, with an empty
	 * actor and fingerprint. It fails the test unless a positive key comes back, and returns the
	 * login for use as the acting admin.
	 */
	static String admin(String nome) throws Exception {
		assertTrue(ConUserSeries.insertUsuario(new UsuarioSeries(0, nome, "s", true, 0), "", "") > 0);
		return nome;
	}

	@Test
	public void gerenciaClientes() throws Exception {
		// The apostrophe in the admin login and the ç in the client name check that quoted and
		// accented names survive insertion and lookup.
		String s = "" + System.nanoTime(), adm = admin("adm d'C" + s);
		Cliente c = new Cliente(0, "Cliente-ç " + s, new Data("05/03/2026"), 3, new Data("25/12/2026"), null, true);
		int k = ConCliente.insertCliente(c, adm, "fp");
		assertTrue(k > 0);
		// Insert returns -2 for a name that already exists and -1 for an empty name. The count
		// below shows only the first insert was logged.
		assertEquals(-2, ConCliente.insertCliente(c, adm, "fp"));
		assertEquals(-1, ConCliente.insertCliente(new Cliente(0, "", new Data("05/03/2026"), 3, new Data("25/12/2026"), null, true), adm, "fp"));
		assertEquals(1, conta("alteracliente", "idcliente", k));
		assertEquals(k, ConCliente.getClientKey("Cliente-ç " + s));

		Cliente lido = ConCliente.getClienteByKey(k);
		assertEquals("Cliente-ç " + s, lido.getNome());
		assertEquals("05/03/2026", lido.getInicioContrato().dataEmTexto());
		assertTrue(lido.isStatus());

		Cliente novo = new Cliente(lido);
		novo.setnLicencas(7);
		novo.setInicioContrato(new Data("01/02/2026"));
		novo.setFimDoContrato(new Data("31/12/2027"));
		// Three fields change, so the update logs three rows and the count goes from 1 to 4.
		assertTrue(ConCliente.updateCliente(novo, lido, adm, "fp"));
		lido = ConCliente.getClienteByKey(k);
		assertEquals(7, lido.getnLicencas());
		assertEquals("01/02/2026", lido.getInicioContrato().dataEmTexto());
		assertEquals("31/12/2027", lido.getFimDoContrato().dataEmTexto());
		assertEquals(4, conta("alteracliente", "idcliente", k));

		UsuarioSeries us = new UsuarioSeries(0, "Cliente-ç " + s, "userC" + s, "s", "fp", true, 1);
		int ku = ConUserSeries.insertUsuario(us, adm, "fp");
		assertEquals(k, ConCliente.getClienteByUser("userC" + s).getKey());
		assertEquals(1, ConCliente.getClienteByKey(k).getAtivas());
		Cliente busca = new Cliente(0, "", new Data(), 7, new Data(), null, false);
		assertTrue(ConCliente.getClienteByCliente(busca).stream().anyMatch(x -> x.getKey() == k));
		assertTrue(ConCliente.getAllClientes().stream().anyMatch(x -> x.getKey() == k));

		// Deleting clears the status instead of removing the row, and it also deactivates the
		// client's users. It logs one more row, giving 5.
		assertTrue(ConCliente.deleteCliente(k, adm, "fp"));
		assertFalse(ConCliente.getClienteByKey(k).isStatus());
		assertFalse(ConUserSeries.getUserByKey(ku).isStatus());
		assertEquals(5, conta("alteracliente", "idcliente", k));
		assertTrue(ConCliente.activateCliente(k, adm, "fp"));
		assertTrue(ConCliente.getClienteByKey(k).isStatus());
		assertFalse(ConCliente.deleteCliente(-1, adm, "fp"));
	}

	@Test
	public void reusaAConexao() throws Exception {
		// The first call opens the shared connection, so the baseline count already includes it.
		ConCliente.getClientKey("");
		int antes = conexoes();
		for (int i = 0; i < 20; i++)
			ConCliente.getClientKey("x" + i);
		assertEquals(antes, conexoes());
	}

	static int conexoes() throws Exception {
		ResultSet rs = Conexao.makeQuery("select count(*) from mon$attachments;");
		rs.next();
		return rs.getInt(1);
	}
}

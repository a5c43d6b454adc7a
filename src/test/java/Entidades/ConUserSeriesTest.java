/*
 * Exercises ConUserSeries against the live Firebird database. It covers refused inserts,
 * duplicates, updates and what they log in alteraUsuario, fingerprint clearing, deactivation by
 * client and the listing queries. A second test checks that logaSimulacao records a usage row only
 * for a known login.
 */
package Entidades;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

//Testes contra o Firebird real apontado por DB_URL, DB_USER e DB_PASSWORD (bash setup.sh mvn test)
public class ConUserSeriesTest {

	@Test
	public void gerenciaUsuariosEAdministradores() throws Exception {
		String s = "" + System.nanoTime(), adm = ConClienteTest.admin("admU" + s), cli = "CliU " + s;
		// A user without a password, or a level-1 user without a client, is refused with -1.
		assertEquals(-1, ConUserSeries.insertUsuario(new UsuarioSeries(0, "", "semSenha" + s, "", "", true, 0), adm, "fp"));
		assertEquals(-1, ConUserSeries.insertUsuario(new UsuarioSeries(0, "", "semCliente" + s, "x", "", true, 1), adm, "fp"));
		// Looks up the admin's key by login and password, because the log rows are keyed by the
		// acting admin.
		int ka = ConUserSeries.getAdminsByUser(new UsuarioSeries(0, "", adm, "s", "", true, 0)).get(0).getKey();
		int kc = ConCliente.insertCliente(new Cliente(0, cli, new Data("01/01/2026"), 2, new Data("01/01/2027"), null, true), adm, "fp");

		UsuarioSeries us = new UsuarioSeries(0, cli, "user" + s, "senha", "fp1", true, 2);
		int ku = ConUserSeries.insertUsuario(us, adm, "fp");
		assertTrue(ku > 0);
		assertEquals(-2, ConUserSeries.insertUsuario(us, adm, "fp"));
		// Only the successful insert is logged. The two refusals and the -2 duplicate add nothing,
		// so the count is 1.
		assertEquals(1, ConClienteTest.conta("alteraUsuario", "idadmin", ka));
		UsuarioSeries lido = ConUserSeries.getUserByKey(ku);
		assertEquals(cli, lido.getCliente());
		assertEquals("fp1", lido.getFingerPrint());
		assertEquals(2, lido.getNivel());

		UsuarioSeries novo = new UsuarioSeries(lido);
		novo.setSenha("outra");
		novo.setNivel(1);
		assertTrue(ConUserSeries.updateUser(novo, lido, adm, "fp"));
		// Password and level both change, giving two more rows (3). The next query shows that the
		// old and new password values are never written to the log.
		assertEquals(3, ConClienteTest.conta("alteraUsuario", "idadmin", ka));
		ResultSet rs = Conexao.makeQuery("select count(*) from alteraUsuario where idusuario = " + ku + " and (antigo = 'senha' or novo = 'outra');");
		rs.next();
		assertEquals(0, rs.getInt(1));
		UsuarioSeries busca = new UsuarioSeries();
		busca.setLogin("user" + s);
		busca.setSenha("outra");
		assertEquals(1, ConUserSeries.getUserByUser(busca).get(0).getNivel());
		// An update in which no field differs returns false.
		assertFalse(ConUserSeries.updateUser(novo, novo, adm, "fp"));

		ConUserSeries.limpaFP(lido);
		assertEquals("", ConUserSeries.getUserByKey(ku).getFingerPrint());
		assertTrue(ConUserSeries.desativaDeUmCliente(kc, adm, "fp"));
		assertFalse(ConUserSeries.getUserByKey(ku).isStatus());
		assertFalse(ConUserSeries.desativaDeUmCliente(-5, adm, "fp"));
		assertTrue(ConUserSeries.getAllUsers().stream().anyMatch(u -> u.getKey() == ku));
		assertTrue(ConUserSeries.getAllAdmins().stream().anyMatch(u -> u.getLogin().equals(adm)));
		// getEveryone returns exactly the users plus the admins.
		assertEquals(ConUserSeries.getAllUsers().size() + ConUserSeries.getAllAdmins().size(), ConUserSeries.getEveryone().size());
	}

	@Test
	public void logaSimulacao() throws Exception {
		String s = "" + System.nanoTime(), adm = ConClienteTest.admin("admL" + s);
		int ka = ConUserSeries.getAdminsByUser(new UsuarioSeries(0, "", adm, "s", "", true, 0)).get(0).getKey();
		// logaSimulacao returns false for an unknown login. The query below then finds exactly one
		// row for this name, keyed by the admin and dated today.
		assertTrue(ConUserSeries.logaSimulacao(adm, "sim d'" + s));
		assertFalse(ConUserSeries.logaSimulacao("ninguem" + s, "sim d'" + s));
		ResultSet rs = Conexao.makeQuery("select chave, data from logDeUso where simulacao = ?;", "sim d'" + s);
		assertTrue(rs.next());
		assertEquals(ka, rs.getInt(1));
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), new SimpleDateFormat("dd/MM/yyyy").format(rs.getDate(2)));
		assertFalse(rs.next());
	}
}

/*
 * Checks, without a database, the pure rules the persistence code builds on. These are
 * Dicionario's two-way character encoding and Data's day increment, formats and ordering. It also
 * covers the state strings and counts of Cliente and UsuarioSeries.
 */
package Entidades;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

//Regras em que as operações se apoiam: Dicionario, Data, Cliente e UsuarioSeries
public class RegrasTest {

	@Test
	public void dicionarioCodificaEDecodifica() {
		String todos = "çÇãÃõÕâÂôÔêÊáÁóÓúÚéÉíÍöÖüÜàÀñÑ\"'-–º°²¹³ª™’";
		String codificado = Dicionario.fixTo(todos);
		// Every listed special character becomes one [$dd] token, and fixFrom restores the exact
		// original.
		assertTrue(codificado.matches("(\\[\\$\\d\\d\\])+"));
		assertEquals(todos, Dicionario.fixFrom(codificado));
		assertEquals("Jo[$03]o d[$32][$33]gua", Dicionario.fixTo("João d'-gua"));
		// fixFrom leaves unrecognised brackets as they are and drops trailing blanks, so an
		// all-blank string becomes empty.
		assertEquals("João [x] 12", Dicionario.fixFrom("Jo[$03]o [x] 12   "));
		assertEquals("", Dicionario.fixFrom("   "));
		assertEquals("", Dicionario.fixTo(""));
	}

	static String maisUmDia(String data) {
		Data d = new Data(data);
		d.adicionaUmDia();
		return d.dataEmTexto();
	}

	@Test
	public void dataAdicionaUmDia() {
		assertEquals("16/06/2026", maisUmDia("15/06/2026"));
		assertEquals("01/02/2026", maisUmDia("31/01/2026"));
		assertEquals("01/05/2026", maisUmDia("30/04/2026"));
		assertEquals("01/01/2027", maisUmDia("31/12/2026"));
		// Leap-year cases: 2024 and 2000 have a 29 February and 2025 does not. Nor does 1900, a
		// century year not divisible by 400.
		assertEquals("29/02/2024", maisUmDia("28/02/2024"));
		assertEquals("01/03/2024", maisUmDia("29/02/2024"));
		assertEquals("01/03/2025", maisUmDia("28/02/2025"));
		assertEquals("01/03/1900", maisUmDia("28/02/1900"));
		assertEquals("29/02/2000", maisUmDia("28/02/2000"));
	}

	@Test
	public void dataComparaEFormata() {
		Data d = new Data("05/03/2026");
		// The database format uses dots and the display format slashes. maiorQue is strict, so an
		// equal date gives false.
		assertEquals("05.03.2026", d.dataNoFormatoBD());
		assertEquals("05/03/2026", d.dataEmTexto());
		assertTrue(d.maiorQue(new Data("31/12/2025")));
		assertTrue(d.maiorQue(new Data("28/02/2026")));
		assertTrue(d.maiorQue(new Data("04/03/2026")));
		assertFalse(d.maiorQue(new Data("05/03/2026")));
		assertFalse(d.maiorQue(new Data("01/01/2027")));
		assertFalse(d.maiorQue(new Data("01/04/2026")));
	}

	@Test
	public void clienteContaLicencasECompilaEstado() {
		UsuarioSeries ativo = new UsuarioSeries(1, "C", "a", "s", "", true, 1);
		UsuarioSeries inativo = new UsuarioSeries(2, "C", "b", "s", "", false, 2);
		Cliente c = new Cliente(3, "C", new Data("05/03/2026"), 4, new Data("25/12/2026"), Arrays.asList(ativo, inativo, ativo), true);
		// The same active user listed twice counts twice, giving two active and one inactive.
		assertEquals(2, c.getAtivas());
		assertEquals(1, c.getInativas());
		assertEquals("chave=3;nome=C;inicioContrato=05/03/2026;nLicencas=4;fimDoContrato=25/12/2026;estado=ativo", c.compilaEstado());
		c.setStatus(false);
		assertTrue(c.compilaEstado().endsWith(";estado=desativado"));
		// Null dates passed to the full constructor become null-flagged Data objects rather than
		// null references.
		assertFalse(new Cliente().getInicioContrato().isNull());
		Cliente semDatas = new Cliente(4, "D", null, 1, null, null, true);
		assertTrue(semDatas.getInicioContrato().isNull());
		assertTrue(semDatas.getFimDoContrato().isNull());
	}

	@Test
	public void usuarioCompoeFingerprintECompilaEstado() {
		UsuarioSeries us = new UsuarioSeries(2, "C", "u", "p", "", false, 1);
		us.compoeFP("ua", null, "c", null, "tz", null, null, "sc");
		// Each null fingerprint component becomes XxXxX, and the parts are joined with #*#.
		assertEquals("ua#*#XxXxX#*#c#*#XxXxX#*#tz#*#XxXxX#*#XxXxX#*#sc", us.getFingerPrint());
		assertEquals("chave=2;cliente=C;login=u;senha=p;status=2;fingerprint=" + us.getFingerPrint(), us.compilaEstado());
		// The admin form omits cliente and fingerprint. Status is written as 1 for true and 2 for
		// false.
		assertEquals("chave=1;login=a;senha=s;status=1", new UsuarioSeries(1, "a", "s", true, 0).compilaEstado());
		assertEquals(2, new UsuarioSeries(1, "a", "s", true, 2).getNivel());
	}
}

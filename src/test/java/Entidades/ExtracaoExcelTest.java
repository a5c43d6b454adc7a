/*
 * Builds a workbook with ExtracaoExcel from two maps of variable to per-period values plus the
 * chosen elements. It reads the file back with jxl, checks the layout of both sheets and then
 * deletes it. A map that lacks a variable present in the other must make extrai throw.
 */
package Entidades;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

public class ExtracaoExcelTest {

	@Test
	public void extraiIrfEVariacoesTrimestrais() throws Exception {
		Map<String, List<String>> irf = new HashMap<String, List<String>>(), trimes = new HashMap<String, List<String>>();
		irf.put("pib", Arrays.asList("1.0", "0.5", "0.25"));
		irf.put("juros", Arrays.asList("2.0", "1.5", "1.25"));
		trimes.put("pib", Arrays.asList("0.1", "0.2", "0.3"));
		trimes.put("juros", Arrays.asList("0.4", "0.5", "0.6"));
		ElementoEscolhido monetario = new ElementoEscolhido("Monetário", "em", "choque", "p.p.", "juros", 0.5f, 0.1f);
		ElementoEscolhido fiscal = new ElementoEscolhido("Fiscal", "ef", "choque", "%", "gasto", 1f, 0.2f);
		fiscal.setValorAtual(2.5f);

		File f = new File(new ExtracaoExcel().extrai(irf, trimes, Arrays.asList(monetario, fiscal)));
		Workbook w = Workbook.getWorkbook(f);
		assertArrayEquals(new String[] {"IRF", "Var. Trimestrais"}, w.getSheetNames());
		Map<String, List<String>>[] esperado = new Map[] {irf, trimes};
		// jxl cells are (column, row). Rows 4-5 hold each element's name and current value, row 9
		// numbers the periods 1 to 3, and rows 10-11 hold one variable each, matched by name since
		// their order is not fixed.
		for (int s = 0; s < 2; s++) {
			Sheet sh = w.getSheet(s);
			assertTrue(sh.getCell(0, 0).getContents().startsWith("Operação realizada em "));
			assertEquals("Monetário", sh.getCell(0, 4).getContents());
			// Monetário shows the 0.5 given to its constructor, Fiscal the 2.5 set afterwards.
			assertEquals("0.5", sh.getCell(1, 4).getContents());
			assertEquals("Fiscal", sh.getCell(0, 5).getContents());
			assertEquals("2.5", sh.getCell(1, 5).getContents());
			for (int p = 1; p <= 3; p++)
				assertEquals("" + p, sh.getCell(p, 9).getContents());
			for (int r = 10; r <= 11; r++) {
				List<String> linha = esperado[s].get(sh.getCell(0, r).getContents());
				for (int p = 0; p < 3; p++)
					assertEquals(linha.get(p), sh.getCell(p + 1, r).getContents());
			}
		}
		w.close();
		f.delete();

		trimes.remove("juros");
		assertThrows(Exception.class, () -> new ExtracaoExcel().extrai(irf, trimes, Arrays.asList(monetario)));
	}
}

/*
 * Checks that SemaforoArquivos.P_conf blocks a second thread until the holder calls V_conf. The
 * timeout fails the test instead of hanging if it deadlocks.
 */
package Entidades;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class SemaforoArquivosTest {

	@Test(timeout = 10000)
	public void pEsperaAteV() throws Exception {
		SemaforoArquivos.P_conf();
		AtomicBoolean entrou = new AtomicBoolean(false);
		Thread outra = new Thread(() -> {
			try {
				SemaforoArquivos.P_conf();
				entrou.set(true);
				SemaforoArquivos.V_conf();
			} catch (Exception e) {
			}
		});
		outra.start();
		Thread.sleep(300);
		assertFalse(entrou.get());
		SemaforoArquivos.V_conf();
		outra.join();
		assertTrue(entrou.get());
	}
}

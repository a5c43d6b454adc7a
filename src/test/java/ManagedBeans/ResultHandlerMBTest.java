/*
 * Drives ResultHandlerMB and SessionHandlerMB through a mocked JSF context, running uploaded
 * scripts on real Octave and Dynare installs. pagina must run first in each test: it builds the
 * mocks, puts a fresh InterpreterMB in the session map and makes the context current. envia then
 * feeds an upload to that interpreter. The static handler is shared by all tests through the
 * #{handler} binding, while esperaSessaoLivre uses its own handler to fill every session.
 */
package ManagedBeans;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.UploadedFile;

import servlets.Downloader;

//O botão da página (extraiResultados) com o Octave e o Dynare reais
public class ResultHandlerMBTest {

	static final SessionHandlerMB handler = new SessionHandlerMB();
	FacesContext fc;
	ExternalContext ec;
	InterpreterMB interpreter;
	ResultHandlerMB result = new ResultHandlerMB();

	/**
	 * Exists only to reach FacesContext's protected static setCurrentInstance.
	 */
	abstract static class Contexto extends FacesContext {
		static void define(FacesContext fc) {
			setCurrentInstance(fc);
		}
	}

	//Cada teste roda na sua própria thread (timeout): o FacesContext é definido nela
	void pagina() throws Exception {
		fc = mock(FacesContext.class);
		ec = mock(ExternalContext.class);
		Application app = mock(Application.class);
		ValueBinding vb = mock(ValueBinding.class);
		interpreter = new InterpreterMB();
		Map<String, Object> sessao = new HashMap<String, Object>();
		sessao.put("interpreter", interpreter);
		when(fc.getExternalContext()).thenReturn(ec);
		when(ec.getSessionMap()).thenReturn(sessao);
		when(fc.getApplication()).thenReturn(app);
		when(app.createValueBinding("#{handler}")).thenReturn(vb);
		when(vb.getValue(fc)).thenReturn(handler);
		Contexto.define(fc);
	}

	void envia(String nome, String tipo, String conteudo) throws Exception {
		UploadedFile f = mock(UploadedFile.class);
		when(f.getFileName()).thenReturn(nome);
		when(f.getContentType()).thenReturn(tipo);
		// thenAnswer builds a new stream on each call, so the upload can be read more than once.
		when(f.getInputstream()).thenAnswer(i -> new ByteArrayInputStream(conteudo.getBytes("UTF-8")));
		interpreter.handleFileUpload(new FileUploadEvent(mock(UIComponent.class), f));
	}

	String mensagem() {
		ArgumentCaptor<FacesMessage> m = ArgumentCaptor.forClass(FacesMessage.class);
		// verify also fails unless the error was added exactly once, under the form:error client
		// id.
		verify(fc).addMessage(eq("form:error"), m.capture());
		return m.getValue().getSummary();
	}

	@Test(timeout = 120000)
	public void executaScriptOctave() throws Exception {
		pagina();
		envia("soma.m", "text/x-matlab", "x = [1 2 3];\ny = sum(x)\n");
		result.extraiResultados();
		verify(ec).redirect("Result.xhtml");
		// Results are in Octave's text format, where the value sits two lines after the # name
		// header.
		int i = result.getResultado().indexOf("# name: y");
		assertTrue(i >= 0);
		assertEquals("6", result.getResultado().get(i + 2));
		// y = sum(x) has no semicolon, so its echo appears in the execution output.
		assertTrue(result.getExecucao().contains("y = 6"));
	}

	@Test(timeout = 300000)
	public void executaModeloDynare() throws Exception {
		pagina();
		// A one-variable AR(1) model, where nograph keeps stoch_simul from plotting. The test
		// expects the M_ and oo_ structures plus the moment and policy sections of the run log.
		envia("ar.mod", "application/octet-stream", "var y;\nvarexo e;\nparameters rho;\nrho = 0.9;\nmodel;\ny = rho*y(-1) + e;\nend;\n"
				+ "initval;\ny = 0;\nend;\nshocks;\nvar e; stderr 0.01;\nend;\nstoch_simul(order=1, nograph, irf=5);\n");
		result.extraiResultados();
		verify(ec).redirect("Result.xhtml");
		assertTrue(result.getResultado().contains("# name: M_"));
		assertTrue(result.getResultado().contains("# name: oo_"));
		assertTrue(result.getExecucao().contains("THEORETICAL MOMENTS"));
		assertTrue(result.getExecucao().contains("POLICY AND TRANSITION FUNCTIONS"));
	}

	@Test(timeout = 60000)
	public void recusaTipoErrado() throws Exception {
		pagina();
		envia("dados.txt", "text/plain", "y = 1\n");
		result.extraiResultados();
		assertEquals("Formato der arquivo incorreto! Trabalhamos só com .mod e você forneceu text/plain!", mensagem());
		verify(ec, never()).redirect(anyString());
	}

	@Test(timeout = 60000)
	public void recusaGrafico() throws Exception {
		pagina();
		envia("grafico.m", "text/x-matlab", "x = 1:3;\nplot(x);\nprint -dpng saida.png\n");
		result.extraiResultados();
		// A script that plots is refused with the same message as a missing file, and no redirect
		// happens.
		assertEquals("Seu modelo estocástico possui!", mensagem());
		verify(ec, never()).redirect(anyString());
	}

	@Test(timeout = 60000)
	public void semArquivoNaoExecuta() throws Exception {
		pagina();
		result.extraiResultados();
		assertEquals("Seu modelo estocástico possui!", mensagem());
		verify(ec, never()).redirect(anyString());
	}

	@Test(timeout = 60000)
	public void arquivoVazioNaoPrendeASessao() throws Exception {
		pagina();
		envia("vazio.m", "text/x-matlab", "");
		result.extraiResultados();
		verify(ec).redirect("Result.xhtml");
		// An empty script still reaches the result page, with no result lines.
		assertTrue(result.getResultado().isEmpty());
	}

	//Com as dez sessões ocupadas e outro usuário à frente na fila, o usuário vai uma vez para LoadSession.xhtml e espera
	@Test(timeout = 180000)
	public void esperaSessaoLivre() throws Exception {
		// A separate handler, so the ten occupied sessions do not touch the shared one used by the
		// other tests.
		SessionHandlerMB h = new SessionHandlerMB();
		Thread[] ocupadas = new Thread[10];
		for (int i = 0; i < 10; i++) {
			long id = 100 + i;
			ocupadas[i] = new Thread(() -> {
				try {
					h.startMySession(id, "x = 1;", 1);
				} catch (Exception e) {
				}
			});
			ocupadas[i].start();
		}
		// Gives the ten threads time to take every session before the next requests arrive.
		Thread.sleep(2000);
		h.startMySession(111L, "x = 1;", 1);
		pagina();
		UIViewRoot vr = mock(UIViewRoot.class);
		HttpServletResponse resp = mock(HttpServletResponse.class);
		when(fc.getViewRoot()).thenReturn(vr);
		when(vr.getViewId()).thenReturn("/landing.xhtml");
		when(ec.getResponse()).thenReturn(resp);
		when(ec.getRequestContextPath()).thenReturn("/app");
		// isResponseCommitted answers false once and true afterwards, and exactly one redirect is
		// expected.
		when(ec.isResponseCommitted()).thenReturn(false, true);
		when(resp.encodeRedirectURL(anyString())).thenAnswer(i -> i.getArgument(0));
		String[] res = h.startMySession(112L, "z = 12", 1);
		verify(resp, times(1)).sendRedirect("/app/LoadSession.xhtml");
		// z = 12 has no semicolon, so the waiting request's own result comes back once a session
		// frees up.
		assertTrue(res[0].contains("# name: z"));
		for (Thread t : ocupadas)
			t.join();
	}

	@Test(timeout = 60000)
	public void baixaResultados() throws Exception {
		pagina();
		HttpServletRequest req = mock(HttpServletRequest.class);
		HttpServletResponse resp = mock(HttpServletResponse.class);
		when(ec.getRequest()).thenReturn(req);
		when(ec.getResponse()).thenReturn(resp);
		when(req.getContextPath()).thenReturn("/app");
		result.baixaResultados();
		// baixaResultados only redirects to /baixar under the context path.
		verify(resp).sendRedirect("/app/baixar");

		result.setResultado(Arrays.asList("# name: y", "6"));
		HttpSession sessao = mock(HttpSession.class);
		when(req.getSession()).thenReturn(sessao);
		// Downloader reads the bean from the session attribute result. It writes each line
		// followed by a newline, sent as the attachment saida.xls.
		when(sessao.getAttribute("result")).thenReturn(result);
		ByteArrayOutputStream corpo = new ByteArrayOutputStream();
		// A minimal ServletOutputStream that collects the response body in memory.
		when(resp.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) { corpo.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) {}
		});
		new Downloader().doGet(req, resp);
		verify(resp).setHeader("Content-Disposition", "attachment;filename=saida.xls");
		assertEquals("# name: y\n6\n", corpo.toString("UTF-8"));
	}
}

/*
 * Session-scoped JSF bean that holds the output of one run: the result text split into lines, an
 * execution string and an errors string. extraiResultados fetches the "interpreter" bean and stops
 * without navigating if its carregar() returns false. Otherwise it passes that bean's ID, code and
 * mode to the "handler" bean's startMySession, stores the returned array and sends the user to
 * Result.xhtml, or to landing.xhtml when no interpreter bean is found. baixaResultados redirects
 * the browser to /baixar under the application's context path.
 */
package ManagedBeans;

import Entidades.FacesOperators;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@ManagedBean(name = "result")
@SessionScoped
public class ResultHandlerMB implements Serializable{

	private static final long serialVersionUID = 7202493656685888154L;
	
	private List<String> resultado;
	private String execucao;
	private String erros;
	
	public void zeraDados(){
		
		this.resultado=new ArrayList<String>();
	}
	
	/**
	 * Splits on "\n" only, so any "\r" stays at the end of a line, and String.split drops trailing
	 * empty strings.
	 */
	private List<String> quebraEmLinhas(String texto){
		
		String[] vs = texto.split("\n");
		List<String> ls =new ArrayList<String>();
		for (int i=0;i<vs.length;i++){
			ls.add(vs[i]);
		}
		 
		return (ls);
	}

	public String baixaResultados() throws Exception{
		
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
		HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
		response.sendRedirect(request.getContextPath() + "/baixar");
		return ("");
	}
	
	public void extraiResultados() throws Exception{
		
		InterpreterMB iMB;
		
		iMB=(InterpreterMB) FacesOperators.getBean("interpreter");
		
		String[] res;
		
		if (iMB!=null){
			if (!iMB.carregar())
				return;
			SessionHandlerMB shMB;
			shMB = (SessionHandlerMB) FacesContext.getCurrentInstance().getApplication().createValueBinding("#{handler}").getValue(FacesContext.getCurrentInstance());
			res=shMB.startMySession(iMB.getMinhaID(),iMB.getCode(), iMB.getMode());
			// A null result or one with fewer than two elements resets all three fields to empty.
			if ((res==null)||(res.length<=1)){
				this.resultado=new ArrayList<String>();
				this.execucao="";
				this.erros="";
			}else{
				this.resultado=this.quebraEmLinhas(res[0]);
				// A single space in the array means no output and becomes an empty string; with
				// exactly two elements, erros keeps its previous value.
				this.execucao=(res[1].equals(" "))?"":res[1];
				if (res.length>2)
					this.erros=(res[2].equals(" "))?"":res[2];
			}
			FacesOperators.sendUserTo("Result.xhtml");
		}else{
			FacesOperators.sendUserTo("landing.xhtml");
		}
		
		return;
	}
	
	/**
	 * Fields start empty so the getters return no nulls before a run or a setter call.
	 */
	public ResultHandlerMB (){
		
		this.resultado=new ArrayList<String>();
		this.execucao="";
		this.erros="";
	}

	public List<String> getResultado() {
		return resultado;
	}

	public void setResultado(List<String> resultado) {
		this.resultado = resultado;
	}

	public String getExecucao() {
		return execucao;
	}

	public String getErros() {
		return erros;
	}

	public void setExecucao(String execucao) {
		this.execucao = execucao;
	}

	public void setErros(String erros) {
		this.erros = erros;
	}
}

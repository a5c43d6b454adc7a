/*
 * This session-scoped JSF bean receives an uploaded model file via handleFileUpload. carregar then
 * validates it and loads its text. Files ending in .mod set mode 2 and .m sets mode 1; other names
 * are refused. A file is also refused when hasGraph reports true, otherwise its whole text is
 * stored in code. Any failure is reported to the user through FacesOperators.
 */
package ManagedBeans;

import Entidades.FacesOperators;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Random;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.UploadedFile;

@ManagedBean(name="interpreter")
@SessionScoped
public class InterpreterMB implements Serializable {

	private static final long serialVersionUID = -2920895701518048240L;
	
	private long minhaID;
	private UploadedFile target;
	private String code;
	private int mode=0;
	
	/**
	 * Returns true as soon as a line mentions graph_format, pdf or print without nograph.
	 */
	private boolean hasGraph(InputStreamReader isr){
		
		String line;
		boolean flag;
		
		try {
			BufferedReader br=new BufferedReader(isr);
			flag=true;
			// flag turns false on the first matching line, which ends the scan early.
			while (( ((line=br.readLine())!=null) ) && (flag)){
				if (((line.contains("graph_format"))||(line.contains("pdf"))||(line.contains("print")))&&(!line.contains("nograph"))){
					flag=false;
				}
			}
			br.close();
		} catch (Exception e) {
			// A read failure counts as a match, so copyFile refuses the file.
			return (true);
		}
		
		return (!flag);
	}
	
	public boolean carregar(){
		
		try {
			this.copyFile();
			return true;
		} catch (Exception e) {
			// Only the Wrong type message selects the format error; every other failure, including
			// the graph check, gets the generic message.
			if ("Wrong type".equals(e.getMessage())){
				FacesOperators.dispatchMessage("error","Formato der arquivo incorreto! Trabalhamos só com .mod e você forneceu "+
					       this.target.getContentType()+"!");
			}else{
				FacesOperators.dispatchMessage("error","Seu modelo estocástico possui!");
			}
			return false;
		}
	}
	
	public void handleFileUpload(FileUploadEvent evento) {
		this.target=evento.getFile();
	}
	
	private void copyFile() throws Exception {
		
		try {
			// Example: a.mod sets mode 2 and b.m sets mode 1. Any other name throws Wrong type.
			if ((target.getFileName().endsWith(".mod"))||(target.getFileName().endsWith(".m"))){
				if ((target.getFileName().endsWith(".mod"))){
					this.mode=2;
				}else{
					this.mode=1;
				}
				if (this.hasGraph(new InputStreamReader(target.getInputstream(),"UTF-8")))
					throw (new Exception("O program fornecido não pode gerar nenhum tipo de gráfico!"));

				// The upload stream is opened again because hasGraph's reader consumed it and then
				// closed it.
				InputStreamReader isr=new InputStreamReader(target.getInputstream(),"UTF-8");
				int ch;
				this.code="";
				
				// Characters are appended one at a time until read returns -1 at end of stream.
				while( (ch=isr.read()) >-1){
					this.code+=(char) ch;
				}
				isr.close();
			}else{
				throw (new Exception("Wrong type"));
			}
		} catch (Exception e) {
			System.out.println("Erro na abertura ou leitura de arquivo");
			e.printStackTrace();
			// After logging, the exception is rethrown unchanged so carregar can inspect its
			// message.
			throw e;
		}
    }
	
	public InterpreterMB() throws IOException {
		
		Random random=new Random();
		// The long multiplication wraps on overflow, so the ID can be any long value, including
		// negative ones.
		this.minhaID=random.nextLong()*1324567892l;
		this.target=null;
		this.code="";
	}

	public long getMinhaID() {
		return minhaID;
	}

	public void setMinhaID(long minhaID) {
		this.minhaID = minhaID;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getMode() {
		return this.mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public UploadedFile getTarget() {
		return this.target;
	}

	public void setTarget(UploadedFile target) {
		this.target = target;
	}

	
}

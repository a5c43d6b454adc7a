/*
 * A Sessao binds one user to one of ten numbered directories and runs a SystemOperator over that
 * directory with the supplied code. The constructor validates the inputs and builds the operator
 * only when all are valid. run() executes the operator and polls for completion. freeMe() then
 * releases the slot and returns the operator's outputs.
 */
package Entidades;

import java.util.Objects;

import misaBex.SystemOperator;

public class Sessao implements Runnable{

	private Long usuario;
	private String endereco;
	private boolean state;
	private boolean ok=true;
	private boolean done=false;
	private boolean type=false;
	private SystemOperator sysOp;
	
	private boolean isWindows(){
		
		return (System.getProperty("os.name").toLowerCase().contains("windows"));
	}
	
	/**
	 * Only an active session whose user equals the caller is cleared; any other case returns an
	 * empty array. The result array holds the result, the execution output and the errors, in that
	 * order.
	 */
	public String[] freeMe(Long solicitante){
		
		if (this.state){
			if (Objects.equals(this.usuario, solicitante)){
				this.endereco="";
				this.state=false;
				this.usuario=-1l;

				if (this.sysOp==null){
					return (new String[0]);
				}
				String[] res=new String[3];
				res[0]=this.sysOp.returnResult();				
				res[1]=this.sysOp.getExecution();
				res[2]=this.sysOp.getErrors();
				return (res);
			}else{
				return (new String[0]);
			}
		}
		return (new String[0]);
	}
	
	public void run() {

		if (this.state){
			if (this.ok){
				// t.run() executes the operator on the current thread, so polling starts only
				// after it returns. Polling checks isDone every 500 ms, up to 21 times.
				Thread t=new Thread(this.sysOp);
				t.run();
				int count=0;
				while (((this.done==false)&&(count<=20))){
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count++;	
					if (this.sysOp.isDone()){
						this.done=true;
					}
				}
				if ((count==300)&&( this.state==false)){
					this.freeMe(this.usuario);
					System.out.println("Sua sessão ficou inativa por 5 minutos e estamos, forçosamente, a encerrando. Favor requisitar uma nova sessão.");
					t.interrupt();
					Thread.currentThread().interrupt();
				}
			}else{
				System.out.println("Entradas inválidas, operação encerrada.");
				// Here usuario may be null after failed validation. Objects.equals(null, null) is
				// true, so freeMe still clears the slot.
				this.done=true;
				this.freeMe(this.usuario);
			}
		}else{
			System.out.println("Favor iniciar uma nova sessão a fim de processar seus dados.");
		}
	}
	
	/**
	 * An idle slot with no operator; isBusy reports false.
	 */
	public Sessao (){
		
		this.usuario=-1l;
		this.endereco="";
		this.state=false;
		this.sysOp=null;
	}
	
	public Sessao (long user,int indice,String code, int type) throws Exception{
		
		// The session is marked busy even if validation fails, so run() takes the invalid-input
		// branch and frees it.
		this.state=true;
		if ((indice>=0)&&(indice<=9)){
			// Index 3 gives C:\teste\sections\3 on Windows and /root/sections/3 elsewhere.
			this.endereco= ((this.isWindows())?"C:\\teste\\sections\\":"/root/sections/")+indice;
		}else{
			System.out.println("Indice inválido, valor incorreto inserido como endereço.");
			this.endereco=null;
			this.ok=false;
		}
		if (user!=0l){
			this.usuario=user;
		}else{
			System.out.println("Usuário inválido, valor incorreto inserido como usuário.");
			this.usuario=null;
			this.ok=false;
		}
		// Only mode 1 or 2 is accepted. Mode 2 sets type true and is also passed to SystemOperator
		// as true.
		if ((type==1)||(type==2)){
			this.type=(type==2);
		}else{
			System.out.println("Modo inválido!");
			this.usuario=null;
			this.ok=false;
		}
		if ( (this.ok) && (code!=null) && (!code.isEmpty()) ){
			this.sysOp= new SystemOperator(this.endereco,code,type==2);
		}else{
			this.ok=false;
		}
	}

	public boolean isDone() {
		return done;
	}

	public boolean isBusy() {
		return state;
	}
	
	public Long getUsuario() {
		return this.usuario;
	}

	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}
}

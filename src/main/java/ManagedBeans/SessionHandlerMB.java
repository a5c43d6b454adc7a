/*
 * This application-wide bean shares ten Sessao slots, each with its own thread, among all users.
 * startMySession queues the caller and polls until a slot is idle or the caller heads the queue.
 * While waiting, it redirects the page to LoadSession.xhtml. It then claims a slot, starts that
 * slot's thread and waits for it to finish before returning the session's outputs. correspondencia
 * maps a user to a slot index only while a slot is being claimed and started.
 */
package ManagedBeans;

import Entidades.Sessao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

@ManagedBean(name="handler", eager=true)
@ApplicationScoped
public class SessionHandlerMB implements Serializable {

	private static final long serialVersionUID = -2868855947601335085L;
	
	private Sessao[] sessoes;
	private Thread[] threads;
	private List<Long> queue;
	private Map<Long,Integer> correspondencia;
	
	private boolean scanSessions(){
		
		for (int i=0;i<this.sessoes.length;i++){
			if (!this.sessoes[i].isBusy()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Refuses a user already mapped to a slot. Otherwise it claims the first idle slot with a
	 * fresh Sessao and an unstarted thread, or returns false when every slot is busy.
	 */
	private synchronized boolean markSession(Long user, String code, int type) throws Exception{
		
		int i;
		if (correspondencia.keySet().contains(user)){
			return false;
		}
		// The empty body only advances i to the first slot that is not busy.
		for (i=0;((i<this.sessoes.length) && (sessoes[i].isBusy()==true));i++){}
		if ( (i<this.sessoes.length) && (this.sessoes[i].isBusy()==false) ){ 
			this.correspondencia.put(user, i);
			sessoes[i]=new Sessao(user,i,code,type);
			threads[i]=new Thread(this.sessoes[i]);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * The thread starts only for a user that markSession has mapped.
	 */
	private void runThread(Long user){
		
		if (!this.correspondencia.containsKey(user)){
			return;
		}else{
			int index=this.correspondencia.get(user);
			threads[index].start();
		}
	}
	
	private void waitTime() throws InterruptedException{
		
		Thread.sleep(10);
	}
	
	/**
	 * A user already mapped or already queued is not added again.
	 */
	private synchronized boolean enterQueue(Long user){
		
		if ((correspondencia.containsKey(user))||(queue.contains(user))){
			return false;
		}else{
			queue.add(user);
			return true;
		}
	}
	
	private boolean myTurn(Long login) {
		
		if (queue.get(0)==login)
			return true;
		return false;
	}
	
	/**
	 * For a mapped user, the slot's result is collected before its thread is interrupted; an
	 * unmapped user gets an empty array.
	 */
	public String[] endMySession(Long login){
		
		if (this.correspondencia.containsKey(login)){
			int index = this.correspondencia.get(login);
			String[] resultado=sessoes[index].freeMe(login);
			threads[index].interrupt();
			return resultado;
		}else{
			return (new String[0]);
		}
	}
	
	public String[] startMySession(Long login,String code,int mode) throws Exception{

		int index;
		this.enterQueue(login);
		
		// The loop exits when any slot is idle or the caller is first in the queue, re-checking
		// every 10 ms.
		while(!this.scanSessions()&&(!this.myTurn(login))){
					
			FacesContext fc = FacesContext.getCurrentInstance(); 
			if (!fc.getExternalContext().isResponseCommitted() && !fc.getViewRoot().getViewId().contains("LoadSession.xhtml")){
				HttpServletResponse hsr = (HttpServletResponse) fc.getExternalContext().getResponse(); 
				String destiny = hsr.encodeRedirectURL(fc.getExternalContext().getRequestContextPath() + "/" + "LoadSession.xhtml");
				hsr.sendRedirect(destiny);
			}
			this.waitTime();
		}
		if (this.markSession(login,code,mode)){
			this.queue.remove(login);
			this.runThread(login);
			// The mapping is dropped right after start, so endMySession no longer finds this user
			// while the wait below runs.
			index=this.correspondencia.remove(login);
			String [] res=null;
			// Waits until the thread has ended and the session reports done.
			while (threads[index].isAlive() || (!sessoes[index].isDone())){
				this.waitTime();
			}
			// res stays null unless both conditions hold at this point.
			if (sessoes[index].isDone() && !threads[index].isAlive())
				res=sessoes[index].freeMe(login);
			threads[index].interrupt();
			return (res);
		}else{
			System.out.println("Erro encontrado ao criar a sessão.");
			return (new String[0]);
		}
	}
	
	/**
	 * Every slot starts with an idle Sessao and a placeholder thread, so scanSessions and
	 * markSession never meet null entries.
	 */
	public SessionHandlerMB(){
		int i;
		
		this.sessoes = new Sessao[10];
		this.threads = new Thread[10];
		for (i=0;i<10;i++){
			this.sessoes[i]=new Sessao();
		}
		for (i=0;i<10;i++){
			threads[i]=new Thread();
		}
		queue=Collections.synchronizedList(new ArrayList<Long>());
		correspondencia=Collections.synchronizedMap(new HashMap<Long,Integer>());	
	}
}

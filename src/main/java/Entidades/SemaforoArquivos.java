/*
 * Four static counters, each starting at 1, act as separate binary semaphores. A P_ method waits
 * until its counter is positive and then decrements it. The matching V_ method increments it
 * again, so each P_ call is paired with one V_ call on the same counter.
 */
package Entidades;

public class SemaforoArquivos {

	private static int tend=1;
	private static int CLP=1;
	private static int conf=1;
	private static int main=1;
	
	public static synchronized void P_conf() throws Exception{
		
		// V_ methods never call notify, so a waiter re-checks the counter after each 5 ms timed
		// wait. The timed wait releases the class lock in the meantime.
		while(conf==0){
			SemaforoArquivos.class.wait(5);
		}
		conf--;
		Thread.sleep(2);
	}
	
	public static synchronized void V_conf(){
		conf++;
	}
	
	public static synchronized void P_main() throws Exception{
		
		while(main==0){
			SemaforoArquivos.class.wait(5);
		}
		main--;
		Thread.sleep(2);
	}
	
	public static synchronized void V_main(){
		
		main++;
	}
	
	public static synchronized void P_tend() throws Exception{
		
		while(tend==0){
			SemaforoArquivos.class.wait(5);
		}
		tend--;
		Thread.sleep(2);
	}
	
	public static synchronized void V_tend(){
		
		tend++;
	}
	
	public static synchronized void P_CLP() throws Exception{
		
		while(CLP==0){
			SemaforoArquivos.class.wait(5);
		}
		CLP--;
		Thread.sleep(2);
	}
	
	public static synchronized void V_CLP(){
		
		CLP++;
	}
	
	/**
	 * Constructing any instance resets all four shared static counters to 1, which affects every
	 * thread using them.
	 */
	public SemaforoArquivos() {
		tend=1; 
		CLP=1;
		conf=1;
		main=1;
		System.out.println("Criou");
	}
	
}

/*
 * Runs a piece of Octave code, or a Dynare model, in a working folder and captures what it
 * produces. The constructor stores the code, the folder and the mode. run() then writes the code
 * to code.m or code.mod and launches Octave through the shell to run it and save its workspace as
 * text to saida.txt. It next reads that file into the result, empties the folder on non-Windows
 * hosts, and finally sets done. Callers should poll isDone before reading returnResult,
 * getExecution or getErrors.
 */
package misaBex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;

public class SystemOperator implements Runnable {
	private String fileCode;
	/**
	 * Built up by extraiResultado one line at a time, each followed by a newline; stays empty if
	 * saida.txt cannot be read.
	 */
	private String fileResult="";
	private String actingFolder;
	private String execution = "";
	private String errors = "";
	/**
	 * Set only as the last step of run, after cleanup.
	 */
	private boolean done = false;
	/**
	 * True selects the .mod extension and the dynare command, false selects .m and run.
	 */
	private boolean dynare = false;
	
	private ThreadDeStream tdE;
	private ThreadDeStream tdI;
	
	public void receiveText(String code)
	{
		fileCode = code;
	}
	
	public String returnResult()
	{
		return fileResult;
	}
	@Override
	public void run() {

		// A failure writing the code file is only printed, so Octave is still launched.
		try{createFile();}
		catch(Exception e){System.out.println("You dun goofed creating a file!");}
		runOnShell();
		extraiResultado();
		clearFolder();
		done = true;
	}
	
	private void createFile() throws Exception
	{
		new File(actingFolder).mkdirs();
		PrintWriter pw = (isWindows() ? new PrintWriter(actingFolder+"\\code."+(dynare?"mod":"m"), "UTF-8") :   new PrintWriter(actingFolder+"/code."+(dynare?"mod":"m"), "UTF-8"));
		pw.write(fileCode);
		pw.close();
	}
	
	private void imprimeStreams(Process p) throws Exception
	{
		// Standard error and standard output each get their own thread, kept in tdE and tdI for
		// joining later.
		tdE = new ThreadDeStream(p.getErrorStream());
		tdI = new ThreadDeStream(p.getInputStream());
		tdI.start();
		tdE.start();
	}
	
	private void runOnShell()
	{
		Process p = null;
		try
		{
			final Runtime rt = Runtime.getRuntime();

			if(isWindows())
			{
				// The --eval script changes into actingFolder, runs the code and saves the
				// workspace as text to saida.txt, which extraiResultado reads next.
				p = rt.exec("octave.exe --eval "+"\"cd "+actingFolder+"; "+(dynare?"dynare":"run")+" code."+(dynare?"mod":"m")+"; save -text saida.txt; exit"+"\"");
			}
			else
			{
				p = rt.exec(new String[] {"bash","-c","cd /usr/bin/; octave --eval \"cd "+actingFolder+"; "+(dynare?"dynare":"run")+" code."+(dynare?"mod":"m")+"; save -text saida.txt; exit\"" });    
			}
			imprimeStreams(p);
			
			// This fixed ten-second pause comes before waitFor, so every run takes at least ten
			// seconds.
			Thread.sleep(10000);
			p.waitFor();
			// Both stream threads are joined before getInfo is called, so their collected text is
			// read only after they have finished.
			tdI.join();
			tdE.join();
			execution = tdI.getInfo();
			errors = tdE.getInfo();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("\nDeu ruim\n");
			// An exception's text replaces any error output in errors.
			errors = e.toString();
		}
		
		System.out.println("acabei sys");
	}
	
	private boolean isWindows()
	{
		return System.getProperty("os.name").toLowerCase().contains("windows");
	}
	
	private void extraiResultado()
	{
		try
		{
			File f = (isWindows()? new File(actingFolder+"\\saida.txt") : new File(actingFolder+"/saida.txt"));
	        BufferedReader bf = new BufferedReader(new FileReader(f));
	        String text = null;
	        // repeat until end of file
	        while ((text = bf.readLine()) != null) 
	        {
	        	fileResult+=text+"\n";
	        }
	        if (bf != null) 
	        {
	            bf.close();
	        }
		}
		catch(Exception e){System.out.println("Erro na abertura ou leitura de arquivo");e.printStackTrace();}
	}
	
	private void clearFolder()
	{
		Process p = null;
		// Cleanup happens only on non-Windows hosts.
		if(!isWindows())
		{
			try
			{
				final Runtime rt = Runtime.getRuntime();
				if(isWindows())
				{
					p = rt.exec("cmd.exe /c del "+actingFolder+"\\* /q");
					imprimeStreams(p);
					p.waitFor();
					p = rt.exec("cmd.exe for %%i in ("+actingFolder+"\\*) do rd /s /q \"%%i\"");
				}
				else
				{
					// Removes everything inside actingFolder, including saida.txt, which is why
					// extraiResultado must run before this.
					p = rt.exec(new String[] {"sh","-c","rm -rf "+actingFolder+"/*"});
				}
				imprimeStreams(p);
				p.waitFor();
			}
			
			catch(Exception e)
			{
				System.out.println("Erro ao limpar a pasta");
				e.printStackTrace();
			}
		}
	}
	/**
	 * The type flag sets Dynare mode when true.
	 */
	public SystemOperator(String address, String code, boolean type) throws Exception
	{
		receiveText(code);
		actingFolder = address;
		dynare = type;
	}
	public boolean isDone()
	{
		return done;
	}
	public String getExecution() {
		return execution;
	}
	public void setExecution(String execution) {
		this.execution = execution;
	}
	public String getErrors() {
		return errors;
	}
	public void setErrors(String errors) {
		this.errors = errors;
	}
	
	
}

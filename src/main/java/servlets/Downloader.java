/*
 * Serves the result lines held in the session as a downloadable file. doGet reads the
 * ResultHandlerMB stored under the session attribute "result" and writes each of its lines to a
 * temporary file. It then streams that file to the client as saida.xls with an Excel content type
 * and no-cache headers. Finally it deletes the file, falling back to deleteOnExit. Most steps
 * catch their own exceptions and only print a message, and the write loop ignores its errors, so
 * later steps run even after an earlier one fails.
 */
package servlets;

import ManagedBeans.ResultHandlerMB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.util.IOUtils;

public class Downloader extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	  public void doGet(HttpServletRequest request,
	                   HttpServletResponse response) 
	  {
		  // These three headers stop the browser and proxies from caching the download; an Expires
		  // date of 0 marks it as already stale.
		  response.setHeader("Pragma", "no-cache");   
		  response.setHeader("Cache-Control", "no-cache");   
		  response.setDateHeader("Expires", 0);    
		  
		  ResultHandlerMB result = (ResultHandlerMB)request.getSession().getAttribute("result");
		  
		  List<String> texto = result.getResultado();
	      File f = null;
	      
	      try
	      {
	    	  f = File.createTempFile("execucao", ".txt");
	      }
	      catch(Exception e)
	      {
	    	  System.out.println("Erro criado temp file.");
	      }
	      
	      FileWriter fw = null;
	      
	      try
	      {
	    	  fw = new FileWriter(f.getAbsolutePath());
	      }
	      catch(Exception e)
	      {
	    	  System.out.println("Erro criando FileWriter.");
	      }
	      
	      ServletOutputStream stream = null;
	      InputStream is = null;
	      
	      try
	      {
	          for(int i=0;i<texto.size();i++)
	          {
	        	  // Each line gets a trailing newline, so three lines become three
	        	  // newline-terminated rows.
	        	  fw.write(texto.get(i)+"\n");
	          }
	          fw.close();
	      }
	      catch(Exception e){}    
	    
	      //Setting the content type
	      response.setContentType("application/vnd.ms-excel");
	   
	      //Setting the header
	      response.setHeader("Content-Disposition","attachment;filename=saida.xls");
	      
	      // The length is read after fw.close, so it counts every byte written; it is cast to int
	      // for the header.
	      response.setContentLength((int)f.length());
	   
	      try
	      {
	    	  
	    	  stream = response.getOutputStream();
	      }
	      catch(Exception e)
	      {
	    	  System.out.println("Erro ao tentar obter a OutputStream.");
	      }
	      try
	      {
	    	  is = new FileInputStream(f);
	      }
	      catch(Exception e)
	      {
	    	  System.out.println("Erro ao tentar obter a InputStream.");
	      }
	      try
	      {
	    	  IOUtils.copy(is,stream);
	          
	    	  stream.flush();
	    	  stream.close();
	    	  is.close();
	    	  
	    	  response.flushBuffer();
	      }
	      catch(Exception e)
	      {
	    	  System.out.println("Erro no trecho final do download.");
	      }
	      
	      // If the delete does not succeed, deleteOnExit queues the file for removal when the JVM
	      // exits.
	      f.delete();
	      if(f.exists())
	      {
	    	  f.deleteOnExit();
	      }
	  } 
}

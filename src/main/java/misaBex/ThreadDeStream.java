/*
 * Reads a stream as UTF-8 on its own thread, appending each line plus a newline to the text that
 * getInfo returns.
 */
package misaBex;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ThreadDeStream extends Thread 
{
	private BufferedReader bf = null;
	private String info = "";
	@Override
	public void run()
	{
		if(bf!=null)
		{
			try
			{
				String line="";
				// Reading stops at end of stream; if a read fails, the text gathered so far is
				// kept.
				while((line = bf.readLine())!=null)
				{
					info+=line+"\n";
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public ThreadDeStream(InputStream is) throws Exception
	{
		bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
	
	
}

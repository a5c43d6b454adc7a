/*
 * Builds a temporary .xls workbook with two sheets that share one layout and returns the file's
 * path. Each sheet has a timestamp, a table of shocks with their applied values, a row of period
 * numbers, and one row per key of mapa. The first sheet takes its row values from mapa and the
 * second from mapasTrimes under the same key. If building the cells fails, the stream is closed,
 * the file is deleted and the exception is rethrown.
 */
package Entidades;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import jxl.CellView;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExtracaoExcel
{
    public String extrai(Map<String,List<String>> mapa,Map<String,List<String>> mapasTrimes,List<ElementoEscolhido> choques) throws Exception
    {
        File f;
        f = File.createTempFile("saida", ".xls");
        
        FileOutputStream out = new FileOutputStream(f.getPath());
        
        
        WritableWorkbook ww = Workbook.createWorkbook(out);
        
        // Rows follow the map's iteration order, and this one array fixes that order for both
        // sheets.
        String[] chaves = mapa.keySet().toArray(new String[mapa.keySet().size()]);
        String d = Calendar.getInstance().getTime().toString();
        
        ww.createSheet("IRF", 0);
        ww.createSheet("Var. Trimestrais", 1);
        WritableSheet ws = ww.getSheet(0),wst = ww.getSheet(1);
        try
        {
            // The column count comes from the first key's list. An empty mapa fails here and goes
            // to the cleanup below. Every list in both maps must hold at least maxCol entries, and
            // mapasTrimes must contain every key.
            int maxCol = mapa.get(chaves[0]).size();
            
            int i,t = 0,j;
            
            ws.addCell(new Label (0,0,"Operação realizada em " + d));
            wst.addCell(new Label (0,0,"Operação realizada em " + d));
            
            ws.addCell(new Label (0,2,"Choques utilizados"));
            ws.addCell(new Label (0,3,"Nome do choque"));
            ws.addCell(new Label (1,3,"Tamanho aplicado"));
            
            wst.addCell(new Label (0,2,"Choques utilizados"));
            wst.addCell(new Label (0,3,"Nome do choque"));
            wst.addCell(new Label (1,3,"Tamanho aplicado"));
            
            
            for(i = 0;i < choques.size();i++)
            {
                ws.addCell(new Label (0,4+i,choques.get(i).getNome()));
                ws.addCell(new Label (1,4+i,String.valueOf(choques.get(i).getValorAtual())));
                
                wst.addCell(new Label (0,4+i,choques.get(i).getNome()));
                wst.addCell(new Label (1,4+i,String.valueOf(choques.get(i).getValorAtual())));
            }
            
            // t is the shock count. With 3 shocks in rows 4 to 6, the header lands on row 9, the
            // period numbers on row 10 and the first variable on row 11.
            t = i;
            ws.addCell(new Label (0,6+t,"Variáveis utilizadas"));
            ws.addCell(new Label (0,7+t,"Nome / Períodos"));
            
            wst.addCell(new Label (0,6+t,"Variáveis utilizadas"));
            wst.addCell(new Label (0,7+t,"Nome / Períodos"));
            
            for(i = 0;i < maxCol;i++)
            {
                ws.addCell(new Label (1+i,7+t,String.valueOf(i+1)));
                wst.addCell(new Label (1+i,7+t,String.valueOf(i+1)));
            }
            
            
            for(i = 0;i < chaves.length;i++)
            {
                ws.addCell(new Label(0,8+t+i,chaves[i]));
                wst.addCell(new Label(0,8+t+i,chaves[i]));

                List<String> ls = mapa.get(chaves[i]);
                List<String> lst = mapasTrimes.get(chaves[i]);
                
                for(j = 0; j < maxCol;j++)
                {
                    ws.addCell(new Label(1+j,8+t+i,ls.get(j)));
                    wst.addCell(new Label(1+j,8+t+i,lst.get(j)));
                }
            }
            
            CellView cv = new CellView();
            cv.setAutosize(true);
            
            // The bound is inclusive so that column 0, which holds the names, is autosized along
            // with the maxCol data columns.
            for(i = 0; i <= maxCol;i++)
            {
                ws.setColumnView(i, cv);
                wst.setColumnView(i, cv);
            }
        }
        catch(Exception e)
        {
            out.close();
            f.delete();
            throw e;
        }
        
        // Only the cell-building steps are inside the try, so a failure from here on leaves the
        // temp file on disk.
        ww.write();
        ww.close();
        out.close();
        return f.getPath();
    }
}

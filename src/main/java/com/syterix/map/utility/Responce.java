/*
 * Parses a pipe-delimited response into a row-indexed table; the first two fields give the column
 * and row counts, followed by the cells row by row.
 */
package com.syterix.map.utility;

import java.util.Vector;

public class Responce {
	private String touples[][];

	private int columnCount, rowCount;
	
	public int getNumberOfRow()
	{
		return rowCount;
	}
	
	public int getNumberOfCoumn()
	{
		return columnCount;
	}
	
	public String[] getRow(int index)
	{
		return touples[index];
	}

    public Responce(String res)
	{
		String[] resArry = split(res,"|");
		columnCount = Integer.parseInt(resArry[0]);
		rowCount = Integer.parseInt(resArry[1]);
		// Rejects negative counts and too few cells, and the long product keeps the check from
		// overflowing int. "2|1|a|b" passes and gives one row {a, b}; extra trailing cells are
		// ignored.
		if (columnCount < 0 || rowCount < 0
				|| (long) rowCount * columnCount > resArry.length - 2) {
			throw new IllegalArgumentException("Malformed response: row and column counts do not match the data");
		}
		touples = new String[rowCount][columnCount];
		
		for ( int i=0; i< rowCount; i++ )
               for ( int j=0; j< columnCount; j++ )
            	   touples[i][j] = resArry[2 + i * columnCount + j];
	}
    
    public static String [] split(String sStr,String match) {
        Vector<String> vTemp = new Vector<String>();        
        int indStart=0;
        int ind;
        try {
            while (true) {
                // Empty fields are kept, so "a||b" gives {a, "", b}, and a string without the
                // delimiter gives a one-element array.
                ind=sStr.indexOf(match,indStart);
                if (ind==-1) {
                    vTemp.addElement(sStr.substring(indStart));
                    break;
                }
                vTemp.addElement(sStr.substring(indStart,ind));
                indStart = ind + match.length();
           } 
          }
        catch (Exception e) {
        }
        String sTemp[] = new String[vTemp.size()];
        vTemp.copyInto(sTemp);
        return sTemp;
    }
}

/*
 * Builds a 31-by-12 grid of empty cells, indexed day first and then month, sized to a non-leap
 * year.
 */
package ar.jallanor.yip;

import java.io.Serializable;

public class ColeccionCeldas implements Serializable {
	
	private int [] dias = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	private Celda [][] celdas;
	
	public ColeccionCeldas () {
		
		celdas = new Celda[31][12];
		
		// Slots past a month's length stay null, e.g. celdas[28][1] for February, and getCelda
		// takes zero-based, unchecked indices.
		for (int i = 0; i < 12; i++)
			for (int j = 0; j < dias[i]; j++)
				celdas[j][i] = new Celda(0, "");
	}
	
	public Celda getCelda (int d, int m) {
		return celdas[d][m]; 
	}

}

/*
 * Holds one serializable cell: an integer state paired with a free-text note, both changeable
 * through setters after construction.
 */
package ar.jallanor.yip;

import java.io.Serializable;

public class Celda implements Serializable {

	private int estado;
	private String nota;
	
	public Celda(int estado, String nota) {
		this.estado = estado;
		this.nota = nota;
	}
	
	public int getEstado() {
		return estado;
	}

	public String getNota() {
		return nota;
	}
	
	public void setEstado(int estado) {
		this.estado = estado;
	}
	
	public void setNota(String nota) {
		this.nota = nota;
	}
	
	@Override
	public String toString() {
		// Concatenates with no separator, so state 3 with note "x" gives "3x"; a null note prints
		// as "null".
		return estado + nota;
	}
}

package com.evvatro.amor.models;

/**
 * Un signo de la rejilla: su imagen y su nombre (ids de recurso) y si es el seleccionado.
 */
public class SignoZodiaco {

	/**
	 * estado is the only field that changes after construction; imagen and nombre stay fixed.
	 */
	private boolean estado;
	private int imagen;
	private int nombre;

	public SignoZodiaco(boolean estado, int imagen, int nombre) {
		this.estado = estado;
		this.imagen = imagen;
		this.nombre = nombre;
	}

	public boolean getEstado() {
		return estado;
	}

	public void setEstado(boolean estado) {
		this.estado = estado;
	}

	public int getImagen() {
		return imagen;
	}

	public int getNombre() {
		return nombre;
	}
}

/*
 * Describes one drawer row, whose kind is set by three flags. isPerfil marks the profile header,
 * isTitulo a section heading and isSair the exit entry; with none set, the row is a plain entry
 * with Titulo and Icone. Each constructor builds one of these shapes.
 */
package br.com.elrinix.model;

public class DrawerItem 
{
	public int Icone;
	public String Titulo;
	public String Email;
	public int FotoPerfil;
	public boolean isPerfil;
	public boolean isTitulo;
	public boolean isSair;
	public String Usuario;
	
	/**
	 * Chains to the title-and-icon constructor with null and 0, then sets only isSair.
	 */
	public DrawerItem (boolean isSair)
	{
		this(null, 0);
		this.isSair = isSair;
	}
	public DrawerItem(String Titulo, int Icone)
	{
		this.Titulo = Titulo;
		this.Icone = Icone;
	}
	public DrawerItem(String Titulo, boolean isTitulo)
	{
		this.Titulo = Titulo;
		this.isTitulo = isTitulo;		
	}
	/**
	 * The drawer menu uses this with isTitulo false and isSair true for the exit row.
	 */
	public DrawerItem(String Titulo, boolean isTitulo, boolean isSair)
	{
		this.Titulo = Titulo;
		this.isTitulo = isTitulo;
		this.isSair = isSair;
	}
	/**
	 * Header row: Titulo stays null and Icone 0, while the name, email and photo resource come
	 * from the arguments.
	 */
	public DrawerItem(String Usuario, String Email, int FotoPerfil, boolean isPerfil)
	{
		this(null, 0);
		this.Usuario = Usuario;
		this.Email = Email;
		this.FotoPerfil = FotoPerfil;
		this.isPerfil = isPerfil;		
	}
	
	public String getEmail() 
	{
		return Email;
	}
	public void setEmail(String Email)
	{
		this.Email = Email;
	}
	
	public int getFotoPerfil() {
		return FotoPerfil;
	}
	public void setFotoPerfil(int FotoPerfil) 
	{
		this.FotoPerfil = FotoPerfil;
	}
	
	public int getIcone() {
		return Icone;
	}
	public void setIcone(int Icone) {
		this.Icone = Icone;
	}
	
	public String getTitulo() {
		return Titulo;
	}
	public void setTitulo(String Titulo) {
		this.Titulo = Titulo;
	}
	
	public String getUsuario()
	{
		return Usuario;
	}
	public void setUsuario(String Usuario)
	{
		this.Usuario = Usuario;
	}
	
	public boolean isPerfil() {
		return isPerfil;
	}
	public void setIsPerfil(boolean isPerfil) {
		this.isPerfil = isPerfil;
	}
	
	public boolean isTitulo() {
		return isTitulo;
	}	
	public void setIsTitulo(boolean isTitulo) {
		this.isTitulo = isTitulo;
	}
}

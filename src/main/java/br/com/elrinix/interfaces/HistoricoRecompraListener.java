package br.com.elrinix.interfaces;

public interface HistoricoRecompraListener
{
	/**
	 * Single-method callback that receives one long value, passed as idCompra.
	 */
	public void realizarTentativaNovamente(long idCompra);
}

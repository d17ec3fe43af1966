/*
 * Exposes one public array of boxed integers named Pix, whose elements may be null.
 */
package br.com.elrinix.model;

public class TipoCredito {
    public Integer[] Pix;
}

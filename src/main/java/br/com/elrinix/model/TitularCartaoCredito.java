/*
 * Holds five public string fields, all set together by the only constructor.
 */
package br.com.elrinix.model;

public class TitularCartaoCredito {
    public String Nome;
    public String CPF;
    public String Endereco;
    public String DataNascimento;
    public String  GrauParentesco;

    /**
     * this.CPF is needed because the parameter shadows the field.
     */
    public TitularCartaoCredito(String nome, String CPF, String endereco, String dataNascimento, String grauParentesco) {
        Nome = nome;
        this.CPF = CPF;
        Endereco = endereco;
        DataNascimento = dataNascimento;
        GrauParentesco = grauParentesco;
    }
}

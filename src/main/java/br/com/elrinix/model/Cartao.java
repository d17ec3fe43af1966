package br.com.elrinix.model;

/**
 * A card the user chose to keep on the device. Stored as JSON by Gson (AppPreferences and
 * CartaoRepository), so the field names are the stored keys. numero 0 means no card.
 */
public class Cartao {

    private long Numero;
    private String Validade;
    private String Titular;
    /**
     * The payment method's tipo as text ("1" credit, "3" auxilio), see CompraFragment.saveCard.
     */
    private String TipoCartao;

    public Cartao() {
    }

    public Cartao(long numero, String validade, String titular, String tipoCartao) {
        this.Numero = numero;
        this.Validade = validade;
        this.Titular = titular;
        this.TipoCartao = tipoCartao;
    }

    public long getNumero() {
        return Numero;
    }

    public void setNumero(long numero) {
        Numero = numero;
    }

    public String getValidade() {
        return Validade;
    }

    public void setValidade(String validade) {
        Validade = validade;
    }

    public String getTitular() {
        return Titular;
    }

    public String getTipoCartao() {
        return TipoCartao;
    }

    /**
     * The number with every digit but the last four shown as "X", in groups of four joined by "-"
     * like the card field's mask: 4111111111111111 gives "XXXX-XXXX-XXXX-1111". Empty when there is
     * no card.
     */
    public String getFormatedCardNumber() {
        if (Numero == 0) {
            return "";
        }

        String digitos = String.valueOf(Numero);
        int visiveis = Math.min(4, digitos.length());
        int ocultos = digitos.length() - visiveis;

        StringBuilder formatado = new StringBuilder();
        for (int i = 0; i < digitos.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatado.append('-');
            }
            formatado.append(i < ocultos ? 'X' : digitos.charAt(i));
        }

        return formatado.toString();
    }
}

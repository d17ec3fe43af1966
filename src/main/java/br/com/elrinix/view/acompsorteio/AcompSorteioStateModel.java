/*
 * Holds the prize list for one id and which prize is being edited. Each prize's numbers are kept
 * as one string of two-character pairs. The constructor pads the list to at least three prizes
 * with empty strings; addDezena appends a pair to the selected prize and removeDezena cuts one
 * out. selecionaPremio moves the selection by prize id.
 */
package br.com.elrinix.view.acompsorteio;

import android.util.Log;

import br.com.elrinix.model.Premio;

import java.util.List;

public class AcompSorteioStateModel {

    private String id;
    private List<Premio> premios;
    private  Integer posicaoSelecionada;

    /**
     * Pads the caller's own list, since this.premios is the same reference; a list of one prize
     * gains two entries with empty dezenas. All dezenas are reset to empty only when the first
     * prize's value is null.
     */
    public AcompSorteioStateModel(String id,List<Premio> premios) {
        this.id = id;
        this.premios = premios;

        // Completando a lista com prêmios de dezenas vazias,
        // garantindo pelo menos que tenham 3 premios na lista

        while (premios.size() < 3) {
            Premio premio = new Premio();
            premio.setDezenas("");
            this.premios.add(premio);
        }

        //Zerando os campos das dezenas
        if (this.premios.get(0).getDezenas() == null){
            for(int i=0;i < premios.size();i++){
                this.premios.get(i).setDezenas("");
            }
        }
        posicaoSelecionada = 0;
    }

    public void addDezena(String dezena) {
        // Appends with no check for duplicates or length; for example, 0512 plus 33 gives 051233.
        String dezenasAtualizadas = premios.get(posicaoSelecionada).getDezenas().concat(dezena);
        Log.i("String env: ",dezena);
        premios.get(posicaoSelecionada).setDezenas(dezenasAtualizadas);
        Log.i("String add: ",dezenasAtualizadas);
    }

    public void removeDezena(String dezena) {
        String inicio = "";
        String dezenaAtual = "";
        String[] arrayDezenas;
        String dezenas =  premios.get(posicaoSelecionada).getDezenas();

        // Steps two characters at a time, so the string length must be even; an odd length makes
        // substring(i, i+2) throw at the last step. Example: removing 12 from 051233 matches at i
        // = 2 and stores 05 + 33 = 0533. Only the first match is removed, and no match leaves the
        // string unchanged.
        for(int i = 0 ; i < premios.get(posicaoSelecionada).getDezenas().length() ;i+=2 ){
            dezenaAtual = premios.get(posicaoSelecionada).getDezenas().substring(i,i+2);
            Log.i("String att: ",dezenaAtual);
            if(dezenaAtual.equals(dezena)){

                arrayDezenas = new String[]{dezenas.substring(0, i), dezenas.substring(i + 2)};

                //Esse if e elseif está pegando a dezena que sera removida
                //e cortando a string atual nessa posição com o intuito de ter dois segmentos
                //para concatenalos depois.
                if(arrayDezenas.length > 1){
                    inicio = inicio.concat(arrayDezenas[0] + arrayDezenas[1]);
                }else if(arrayDezenas.length > 0){
                    inicio = inicio.concat(arrayDezenas[0]);
                }

                premios.get(posicaoSelecionada).setDezenas(inicio);
                break;
            }
        }
    }

    public Integer getPosicaoSelecionada() {
        return posicaoSelecionada;
    }

    public void setPosicaoSelecionada(Integer posicaoSelecionada) {
        this.posicaoSelecionada = posicaoSelecionada;
    }

    public List<Premio> getPremios() {
        return premios;
    }

    /**
     * Replaces the list without the constructor's padding, so the three-prize minimum holds only
     * for lists passed to the constructor.
     */
    public void setPremios(List<Premio> premios) {
        this.premios = premios;
    }

    /**
     * On a match, the selection moves to that prize. With no match, the first prize is returned
     * but posicaoSelecionada stays where it was.
     */
    public Premio selecionaPremio(Long idPremio) {
        Integer posicao = 0;
        for(Premio premio : premios) {
            if (premio.getIdPremio() == idPremio) {
                posicaoSelecionada = posicao;
                return premios.get(posicao);
            }
            posicao++;
        }
        return premios.get(0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

/*
 * Holds a Pergunta, its Resposta as a list of strings and a URLVideo. getQuestionsResponse joins
 * the Resposta items into one string.
 */
package br.com.elrinix.model;

import java.util.List;

public class PerguntaFrequente {

    private String Pergunta;
    private List<String> Resposta;
    private String URLVideo;

    public String getPergunta() {
        return Pergunta;
    }

    public void setPergunta(String pergunta) {
        Pergunta = pergunta;
    }

    public List<String> getResposta() {
        return Resposta;
    }

    public void setResposta(List<String> resposta) {
        this.Resposta = resposta;
    }

    public String getURLVideo() {
        return URLVideo;
    }

    public void setURLVideo(String URLVideo) {
        this.URLVideo = URLVideo;
    }

    @Override
    public String toString() {
        return "PerguntaFrequente{" +
                "Pergunta='" + Pergunta + '\'' +
                ", Resposta=" + Resposta +
                ", URLVideo='" + URLVideo + '\'' +
                '}';
    }

    /**
     * Joins the items with a blank line between them, so ["a", "b", "c"] gives "a\n\nb\n\nc". A
     * single item is returned unchanged and an empty list gives "". Resposta must not be null,
     * because size() is called on it first.
     */
    public String getQuestionsResponse() {
        StringBuilder response = new StringBuilder();
        int iSalva = 0;
        if(Resposta.size() == 1) {
           response = new StringBuilder(Resposta.get(0));
        } else {
            for (String resposta : Resposta) {
                response.append(resposta);
                // iSalva counts the items appended so far, so the separator is left off after the
                // last item.
                if (iSalva != (Resposta.size() - 1))
                    response.append("\n\n");
                iSalva++;
            }
        }
        return response.toString();
    }
}

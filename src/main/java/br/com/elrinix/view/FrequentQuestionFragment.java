/*
 * Shows one frequently asked question: the question arrives as JSON in the fragment arguments,
 * Gson parses it, and its text, answer and video fill the inflated layout. onCreateView must look
 * up the views before reading the arguments, because setupView writes into those views and starts
 * the embedded YouTube player. The player is released again in onDestroyView.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.model.PerguntaFrequente;

import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class FrequentQuestionFragment extends BaseFragment {
    private PerguntaFrequente frequentQuestion;
    private YouTubePlayerView youTubePlayerView;
    private TextView frequentQuestionTitle,questionResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_frequent_question, container, false);
        findElementsInView(currentView);
        checkArgsBundle();
        return currentView;
    }

    @Override
    public void onDestroyView() {
        // The player's web page would otherwise keep running after the screen is left.
        youTubePlayerView.release();
        super.onDestroyView();
    }

    private void checkArgsBundle() {
        Bundle args = getArguments();
        if (args != null) {
            // Without this key nothing is filled in and the player is never initialized, though
            // onDestroyView still releases it.
            if (args.containsKey("PerguntaFrequenteJSON")) {
                frequentQuestion = new Gson().fromJson(args.getString("PerguntaFrequenteJSON"), PerguntaFrequente.class);
                setupView();
            }
        }
    }

    private void findElementsInView(View currentView) {
        frequentQuestionTitle = currentView.findViewById(R.id.text_frequent_question_title);
        questionResponse = currentView.findViewById(R.id.text_question_response);
        youTubePlayerView = currentView.findViewById(R.id.youtube_player_video);
    }

    private void setupView() {
        // Drops the first three characters of the question text, so "01 Abc" becomes "Abc". Text
        // shorter than three characters makes substring throw.
        String titleFormated = frequentQuestion.getPergunta().substring(3);
        frequentQuestionTitle.setText(titleFormated);
        questionResponse.setText(frequentQuestion.getQuestionsResponse());
        initializeYoutubePlayer();
    }

    private void initializeYoutubePlayer() {
        PlayerListener listener = new PlayerListener();
        // The same listener is registered with the view and also handed to
        // getYouTubePlayerWhenReady. Its onReady reads frequentQuestion, which setupView has
        // already set.
        youTubePlayerView.initialize(listener);
        youTubePlayerView.getYouTubePlayerWhenReady(listener::onReady);
    }

    public class PlayerListener extends AbstractYouTubePlayerListener {
        @Override
        public void onReady(YouTubePlayer youTubePlayer) {
            super.onReady(youTubePlayer);
            // cueVideo prepares the video from second 0 without starting playback.
            youTubePlayer.cueVideo(frequentQuestion.getURLVideo(), 0);
        }
    }
}

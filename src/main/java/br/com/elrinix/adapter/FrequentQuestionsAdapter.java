/*
 * Shows a RecyclerView list of frequently asked questions under a single header row, and opens the
 * detail screen for a question when it is tapped. The constructor flattens the header and each
 * question's text into headerAndQuestions, which drives the item count and binding. The original
 * PerguntaFrequente array is kept for the click handler. Position 0 is always the header, so
 * question i of the array sits at adapter position i + 1.
 */
package br.com.elrinix.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;
import br.com.elrinix.model.PerguntaFrequente;
import br.com.elrinix.view.FrequentQuestionFragment;
import br.com.elrinix.view.boleto.interfaces.FragmentNavigation;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FrequentQuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Header text at index 0 followed by the question texts in array order; its size is the item
     * count.
     */
    public ArrayList<String> headerAndQuestions = new ArrayList<>();

    private FragmentNavigation navigation;
    public final static int ITEM_VIEW_TYPE_HEADER = 0;
    public final static int ITEM_VIEW_TYPE_ITEM = 1;
    private PerguntaFrequente[] frequentQuestions;

    public FrequentQuestionsAdapter(String header, PerguntaFrequente[] frequentQuestions,
                                    FragmentNavigation navigation) {
        this.frequentQuestions = frequentQuestions;
        this.navigation = navigation;
        List<String> questions = new ArrayList<>();

        // An empty array leaves a list holding only the header row.
        for (PerguntaFrequente question : frequentQuestions)
            questions.add(question.getPergunta());

        headerAndQuestions.add(header);
        headerAndQuestions.addAll(questions);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            View v = inflater.inflate(R.layout.item_header, parent, false);
            viewHolder = new FrequentQuestionsAdapter.HeaderHolder(v);
        } else {
            View v = inflater.inflate(R.layout.item_frequent_question, parent, false);
            viewHolder = new FrequentQuestionsAdapter.FrequentQuestionHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String itemTitle = headerAndQuestions.get(position);

        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE_HEADER:
                ((HeaderHolder) holder).textTitle.setText(itemTitle);
                break;
            // Question rows get a fresh click listener on every bind, replacing any listener set
            // for the item the recycled holder showed earlier.
            case ITEM_VIEW_TYPE_ITEM:
                ((FrequentQuestionHolder) holder).textTitle.setText(itemTitle);
                ((FrequentQuestionHolder) holder).itemView.setOnClickListener(v -> {
                    // Subtracts one to skip the header row: a tap at adapter position 3 opens
                    // frequentQuestions[2].
                    PerguntaFrequente question = frequentQuestions[position - 1];

                    Bundle bundle = new Bundle();
                    // The question travels to the detail fragment serialized as JSON with Gson
                    // under this key, so the receiving side must read the same key.
                    bundle.putString("PerguntaFrequenteJSON", new Gson().toJson(question));

                    navigation.openFragment(new FrequentQuestionFragment(), bundle, true);
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return headerAndQuestions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is a header; every other position is a question row.
        if (position == 0)
            return ITEM_VIEW_TYPE_HEADER;
        return ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * Both holders look up the same text_title id, each within its own inflated layout.
     */
    public static class FrequentQuestionHolder extends RecyclerView.ViewHolder {
        TextView textTitle;

        public FrequentQuestionHolder(@NonNull View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.text_title);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView textTitle;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.text_title);
        }
    }

}

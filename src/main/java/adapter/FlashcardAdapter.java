package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.WordItem;
import app.flashcard.WordFlashcardDialog;

import com.veltario.englishvocabulary.R;

import java.util.ArrayList;

/**
 * One row per word: the word, its part of speech and how far its repetitions have got (a word
 * repeated more than 10 times counts as learned). A tap opens the word's card. With showMeaning
 * (vocabulary lists) the row also shows the meaning; the day's list leaves it out, so the lesson
 * still asks for it. isPremium is the caller's purchase state; the rows are the same either way.
 */
public class FlashcardAdapter extends RecyclerView.Adapter<FlashcardAdapter.WordViewHolder> {

    private final Activity activity;
    private final ArrayList<WordItem> words;
    private final boolean showMeaning;

    public FlashcardAdapter(Activity activity, ArrayList<WordItem> words, boolean isPremium, boolean showMeaning) {
        this.activity = activity;
        // The caller's list itself, not a copy: rows follow changes to it only after a notify
        // call.
        this.words = words;
        this.showMeaning = showMeaning;
    }

    static class WordViewHolder extends RecyclerView.ViewHolder {
        final TextView word;
        final TextView partOfSpeech;
        final TextView meaning;
        final ProgressBar progress;

        WordViewHolder(View itemView) {
            super(itemView);
            word = itemView.findViewById(R.id.item_flashcard_word);
            partOfSpeech = itemView.findViewById(R.id.item_flashcard_part_of_speech);
            meaning = itemView.findViewById(R.id.item_flashcard_meaning);
            progress = itemView.findViewById(R.id.item_flashcard_progress);
        }
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_flashcard, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, int position) {
        final WordItem word = words.get(position);
        // getAudio() holds the English word (see WordItem's constructor).
        holder.word.setText(word.getAudio());
        holder.partOfSpeech.setText(word.getPartOfSpeech());
        holder.meaning.setText(word.getMeaning());
        // Set on every bind, since a recycled holder keeps the visibility of its last row. GONE,
        // not INVISIBLE, so a hidden meaning takes no space.
        holder.meaning.setVisibility(showMeaning ? View.VISIBLE : View.GONE);
        // Clamped at 11, the first count past 10, so every learned word gets the same value: 14
        // repetitions show as 11.
        holder.progress.setProgress(Math.min(word.getRepeatCalc(), 11));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // word is captured at bind time, so the tap opens the card of the word this row
                // was bound to.
                new WordFlashcardDialog(activity, word, holder.meaning);
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}

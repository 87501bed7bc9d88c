/*
 * Shows the whole word list as text: it reads the asset named by ExerciseFragment.fileName line by
 * line, turns each "::" into " - ", ends each pair with a newline and puts the result in the
 * word_pairs view of the inflated layout.
 */
package com.calroro.exercises.hebrewvocabularyexercises;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class VocabularyFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vocabulary, container, false);
        StringBuilder wordPairs = new StringBuilder();

        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(getActivity().getAssets().open(ExerciseFragment.fileName)));
            String line;
            while ((line = br.readLine()) != null)
                wordPairs.append(line.replace("::", " - ")).append('\n');

            br.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        TextView wordPairsTextView = view.findViewById(R.id.word_pairs);
        wordPairsTextView.setText(wordPairs);
        return view;
    }
}

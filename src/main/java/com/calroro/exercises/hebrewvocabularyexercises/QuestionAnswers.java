/*
 * Builds one random multiple-choice question from the vocabulary asset, where each line holds two
 * terms separated by "::". The constructor reads the asset twice: first to count its lines, then
 * to fill in five distinct random lines, one giving the question and its correct answer and four
 * giving wrong answers. The shared static sourceLang decides which side is asked and which is
 * answered, and flipSourceLanguage toggles it for every later question.
 */
package com.calroro.exercises.hebrewvocabularyexercises;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

public class QuestionAnswers
{
    public enum Lang
    {
        LANG1,
        LANG2
    }

    public static Lang sourceLang = Lang.LANG1; //Lang.LANG1 = front->question, back->answer, Lang.LANG2 = back->question, front->answer

    private String question;
    private String correctAnswer;
    private String answer1, answer2, answer3, answer4, answer5;

    public static void flipSourceLanguage()
    {
        sourceLang = (sourceLang == Lang.LANG1) ? Lang.LANG2 : Lang.LANG1;
    }

    /**
     * Any failure is printed and swallowed and leaves the unset fields null. Examples are an empty
     * asset, where nextInt(0) throws IllegalArgumentException, and a chosen line without "::",
     * where index 1 is out of range.
     */
    public QuestionAnswers(ExerciseFragment fragment)
    {
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(fragment.getActivity().getAssets().open(ExerciseFragment.fileName)));
            String line;
            // The first pass only counts lines, so that each random index falls in
            // 0..totalLines-1.
            int totalLines = 0;
            while ((line = br.readLine()) != null)
                totalLines++;

            br.close();

            Random r = new Random();
            int answerLineNumber = r.nextInt(totalLines);
            int a2LineNumber = r.nextInt(totalLines);
            int a3LineNumber = r.nextInt(totalLines);
            int a4LineNumber = r.nextInt(totalLines);
            int a5LineNumber = r.nextInt(totalLines);
            // Each index is redrawn until it differs from every earlier pick, so the five choices
            // come from five different lines. The asset must hold at least five lines, or the last
            // of these loops never ends.
            while(a2LineNumber == answerLineNumber)
                a2LineNumber = r.nextInt(totalLines);
            while(a3LineNumber == answerLineNumber || a3LineNumber == a2LineNumber)
                a3LineNumber = r.nextInt(totalLines);
            while(a4LineNumber == answerLineNumber || a4LineNumber == a2LineNumber || a4LineNumber == a3LineNumber)
                a4LineNumber = r.nextInt(totalLines);
            while(a5LineNumber == answerLineNumber || a5LineNumber == a2LineNumber || a5LineNumber == a3LineNumber || a5LineNumber == a4LineNumber)
                a5LineNumber = r.nextInt(totalLines);
            int lineCount = 0;

            BufferedReader br1 = new BufferedReader(new InputStreamReader(fragment.getActivity().getAssets().open(ExerciseFragment.fileName)));
            // The second pass walks the file once and fills each field when lineCount reaches the
            // index chosen for it.
            while ((line = br1.readLine()) != null)
            {
                if(lineCount == answerLineNumber)
                {
                    String temp[] = line.split("::");
                    // With LANG1 the front term is asked and the back term is the answer; LANG2
                    // reverses them. The wrong answers below take the same side as the correct
                    // answer.
                    if(sourceLang == Lang.LANG1)
                    {
                        question = temp[0];
                        correctAnswer = temp[1];
                        // answer1 holds the correct answer until the swap below moves it.
                        answer1 = temp[1];
                    }
                    else
                    {
                        question = temp[1];
                        correctAnswer = temp[0];
                        answer1 = temp[0];
                    }
                }

                if(lineCount == a2LineNumber)
                {
                    String temp[] = line.split("::");
                    answer2 = (sourceLang == Lang.LANG1) ? temp[1] : temp[0];
                }

                if(lineCount == a3LineNumber)
                {
                    String temp[] = line.split("::");
                    answer3 = (sourceLang == Lang.LANG1) ? temp[1] : temp[0];
                }

                if(lineCount == a4LineNumber)
                {
                    String temp[] = line.split("::");
                    answer4 = (sourceLang == Lang.LANG1) ? temp[1] : temp[0];
                }

                if(lineCount == a5LineNumber)
                {
                    String temp[] = line.split("::");
                    answer5 = (sourceLang == Lang.LANG1) ? temp[1] : temp[0];
                }

                lineCount++;
            }

            br1.close();

            //move the correct answer into one of the five answer positions
            int swap = r.nextInt(5) + 1;
            String temp;

            // swap is 1 to 5. For example, swap 3 exchanges answer1 and answer3, so the correct
            // answer appears on the third button and the third line's wrong answer on the first;
            // swap 1 leaves it on the first button.
            switch(swap)
            {
                case 1:
                    break;
                case 2:
                    temp = answer2;
                    answer2 = answer1;
                    answer1 = temp;
                    break;
                case 3:
                    temp = answer3;
                    answer3 = answer1;
                    answer1 = temp;
                    break;
                case 4:
                    temp = answer4;
                    answer4 = answer1;
                    answer1 = temp;
                    break;
                case 5:
                    temp = answer5;
                    answer5 = answer1;
                    answer1 = temp;
                    break;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Compares by text, so any button whose text equals the correct answer counts as right. If
     * construction failed, correctAnswer is null and every answer is judged wrong.
     */
    public boolean checkAnswer(String answer)
    {
        return answer.equals(correctAnswer);
    }

    public String getQuestion(){return question;}
    public String getAnswer1(){return answer1;}
    public String getAnswer2(){return answer2;}
    public String getAnswer3(){return answer3;}
    public String getAnswer4(){return answer4;}
    public String getAnswer5(){return answer5;}
}

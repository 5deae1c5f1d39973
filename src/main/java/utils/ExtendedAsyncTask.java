/*
 * Runs one executable off the UI thread with an input fixed at construction, then passes its
 * result to a callback on the UI thread once it finishes.
 */
package utils;

import android.os.AsyncTask;

import interfaces.IExeceutable;
import interfaces.IVoidExecutable;

public class ExtendedAsyncTask<ActionInput, ActionOutput> extends AsyncTask < IExeceutable<ActionOutput, ActionInput>, ActionInput, ActionOutput > {

    ActionInput actionInput;
    IVoidExecutable<ActionOutput> postBackFunction;

    public ExtendedAsyncTask(ActionInput actionInput, IVoidExecutable<ActionOutput> function) {
        this.actionInput = actionInput;
        postBackFunction = function;
    }

    @Override
    protected ActionOutput doInBackground(IExeceutable<ActionOutput, ActionInput>... executables) {
        // Only the first executable given to execute is run; any further ones are ignored.
        return executables[0].Execute(actionInput);
    }

    @Override
    protected void onPostExecute(ActionOutput output) {
        super.onPostExecute(output);
        postBackFunction.Execute(output);
    }
}

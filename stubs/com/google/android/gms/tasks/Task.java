// Stand-in for Play services' Task: already complete, successful when it has a result.
package com.google.android.gms.tasks;

public class Task<TResult> {

  private final TResult result;

  public Task(TResult result) {
    this.result = result;
  }

  public boolean isSuccessful() {
    return result != null;
  }

  public TResult getResult() {
    return result;
  }

  public void addOnCompleteListener(OnCompleteListener<TResult> listener) {
    listener.onComplete(this);
  }
}

package ui.debounce;

import android.os.Handler;

public class Debouncer {
   Handler handler;
   Runnable task;
   private Runnable latest;

   public void post(Runnable r){
       postDelayed(r,500L);
   }
   public void postDelayed(final Runnable r, long delay){
       if (r==null) return;
       latest = r;
       // the wrapper is created once and runs the most recent runnable it was given
       if (task==null) task=new Runnable() {
           @Override
           public void run() {
               latest.run();
           }
       };
       if (handler==null){
           handler = new Handler();
       }
       // Cancelling the pending post before re-posting restarts the delay, so a burst of calls
       // runs once.
       handler.removeCallbacks(task);
       handler.postDelayed(task,delay);
   }
}

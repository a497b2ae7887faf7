/*
 * Fills a PopupWindow with a full-width menu of create and pick actions that slides up from the
 * bottom. Builder.applyTo inflates the layout, wires each item to onClick, sets size and touch
 * flags, dims the host activity and sets the animation. Selecting the first two items forwards a
 * position to OnItemClickListener. Selecting the other six opens the file picker through
 * MediaCaptureHelper, each with its own file type filter and the shared FileQuery. Any selection
 * then closes the popup. The context must be an Activity, and file picking casts it to
 * AppCompatActivity.
 */
package com.alranix.quqioffice.widget.popup3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.prirevio.filepicker.bean.FileQuery;
import com.prirevio.filepicker.config.FileTypes;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.MediaCaptureHelper;

public class CreatePopup implements View.OnClickListener {
   /**
    * Public so CreatePopupWindow can report its measured size; it stays null until inflateContent
    * runs.
    */
   public View contentView;
   private PopupWindow popupWindow;
   /**
    * The same options object is passed with every file type the picker is opened for.
    */
   private FileQuery pickerOptions;
   private OnItemClickListener itemListener;
   private Context context;

   /**
    * Keeps a back-reference to the popup it fills; no views exist until inflateContent is called.
    */
   public CreatePopup(Context context, PopupWindow popupWindow) {
      this.context = context;
      this.popupWindow = popupWindow;
   }


   /**
    * The popup spans the full screen width and is only as tall as its content.
    */
   public void setMatchWidth() {
      popupWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
      popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
   }


   @SuppressLint("CheckResult")
   @Override
   public void onClick(View v) {
      switch ( v.getId() ) {
         case R.id.it_item_0: {
            if (itemListener != null) {
               // Positions are swapped relative to the ids: it_item_0 reports 1 and it_item_1
               // reports 0, and listeners rely on these numbers.
               itemListener.onItemSelected(1);
            }
            break;
         }
         case R.id.it_item_1: {
            if (itemListener != null) {
               itemListener.onItemSelected(0);
            }
            break;
         }
         case R.id.it_item_2:{
            // The helper is a shared instance, so its activity is set again before each pick to
            // target the current screen.
            MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
            // Throws ClassCastException if the context is not an AppCompatActivity.
            helper.setActivity((AppCompatActivity) context);
            helper.pickFile(FileTypes.getTypeAudio(),pickerOptions);
            break;
         }
         case R.id.it_item_3:{
            MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
            helper.setActivity((AppCompatActivity) context);
            helper.pickFile(FileTypes.getTypeZip(),pickerOptions);
            break;
         }
         case R.id.it_item_4:{
            MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
            helper.setActivity((AppCompatActivity) context);
            helper.pickFile(FileTypes.getTypeImage(),pickerOptions);
            break;
         }
         case R.id.it_item_5:{
            MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
            helper.setActivity((AppCompatActivity) context);
            helper.pickFile(FileTypes.getTypeVideo(),pickerOptions);
            break;
         }
         case R.id.it_item_6:{
            MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
            helper.setActivity((AppCompatActivity) context);
            helper.pickFile(FileTypes.getTypeApk(),pickerOptions);
            break;
         }
         case R.id.it_item_7:{
            MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
            helper.setActivity((AppCompatActivity) context);
            helper.pickFile(FileTypes.getTypeAll(),pickerOptions);
            break;
         }
      }
      // Runs after every click, including ids not matched above; CreatePopupWindow's dismiss also
      // undims the activity.
      popupWindow.dismiss();

   }

   public void inflateContent(FileQuery fileQuery) {
      this.pickerOptions = fileQuery;
      // Inflated with a null parent, so the size comes from setMatchWidth rather than from the
      // layout's root parameters.
      contentView = LayoutInflater.from(context).inflate(R.layout.st_create_popup_layout, null);

      // Cancel only closes the popup and notifies no listener.
      contentView.findViewById(R.id.tv_cancel)
              .setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                    popupWindow.dismiss();
                 }
              });
      contentView.findViewById(R.id.it_item_0)
              .setOnClickListener(this);
      contentView.findViewById(R.id.it_item_1)
              .setOnClickListener(this);
      contentView.findViewById(R.id.it_item_2)
              .setOnClickListener(this);
      contentView.findViewById(R.id.it_item_3)
              .setOnClickListener(this);
      contentView.findViewById(R.id.it_item_4)
              .setOnClickListener(this);
      contentView.findViewById(R.id.it_item_5)
              .setOnClickListener(this);
      contentView.findViewById(R.id.it_item_6)
              .setOnClickListener(this);
      contentView.findViewById(R.id.it_item_7)
              .setOnClickListener(this);
      popupWindow.setContentView(contentView);
   }

   /**
    * Changes the whole activity window's opacity: 0.6 from the Builder dims the screen behind the
    * popup, and 1 restores it.
    */
   public void setWindowAlpha(float alpha) {
      Activity activity = (Activity) context;
      Window window = activity.getWindow();
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.alpha = alpha;
      window.setAttributes(lp);
   }


   public void applyAnimation() {
      popupWindow.setAnimationStyle(R.style.AnimFullScreenUp);
   }

   /**
    * A single flag controls both outside touches and focus, so with the default true a touch
    * outside the popup or the back key can close it.
    */
   private void applyPopupFlags(boolean dismissOnTouchOutside) {

      popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      popupWindow.setOutsideTouchable(dismissOnTouchOutside);
      popupWindow.setFocusable(dismissOnTouchOutside);
   }

   public static class Builder {
      public Context context;
      public float alpha = 0.6f; // Window Background alpha.
      public boolean dismissOnTouchOutside = true;
      public OnItemClickListener itemListener;
      /**
       * Package-private so CreatePopupWindow.Builder can set it; a new FileQuery is used if it
       * stays null.
       */
      FileQuery pickerOptions;


      public Builder(Context context) {
         this.context = context;
      }


      /**
       * Inflation comes first so the item listeners are attached before the popup is shown. The
       * activity is dimmed here, at build time, rather than when the popup appears.
       */
      public void applyTo(CreatePopup content) {

         if (pickerOptions == null) {
            pickerOptions = new FileQuery();
         }
         content.inflateContent(pickerOptions);
         content.setItemListener(itemListener);
         content.setMatchWidth();
         content.applyPopupFlags(dismissOnTouchOutside);
         content.setWindowAlpha(alpha);
         content.applyAnimation();
      }

   }

   /**
    * Can be null, in which case the first two items only close the popup.
    */
   public void setItemListener(OnItemClickListener itemListener) {
      this.itemListener = itemListener;
   }
}

/*
 * Renders one chat message into a reused row: an optional image decoded from Base64, URL-decoded
 * text, the sender's avatar, and a caption holding the sender and the time. bind must run on every
 * reuse, because it resets image and text visibility from the message's own fields and replaces
 * the click listeners. Taps are passed back through ClickHandler rather than handled here. Glide
 * loads are tied to the given activity and are skipped while that activity is finishing or
 * destroyed.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.obj.MessageObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.DisplayTime;
import com.jalralor.showcase.webservices.type.ImageWebservices;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageViewMessage;
    private final TextView textViewMessage;
    private final TextView textViewSenderAndTime;
    private final ImageView imageViewAuthorImage;


    public MessageViewHolder(View view) {
        super(view);

        imageViewMessage = view.findViewById(R.id.imageView_message);
        textViewMessage = view.findViewById(R.id.textView_message);
        textViewSenderAndTime = view.findViewById(R.id.textView_sender_and_time);
        imageViewAuthorImage = view.findViewById(R.id.imageView_author_image);
    }


    /**
     * A null message leaves the row exactly as it was last bound, with the old text, images and
     * listeners still in place. The activity provides the Glide lifecycle and also the application
     * context used to read the current user's key.
     */
    public void bind(Activity activity, MessageObject messageObject, ClickHandler clickHandler) {

        if (messageObject != null) {

            if (!TextUtils.isEmpty(messageObject.getImage())) {
                imageViewMessage.setVisibility(View.VISIBLE);

                // Glide.with on a destroyed activity throws IllegalArgumentException, so the
                // decode and load are skipped in that case. The image view stays visible but keeps
                // whatever it showed before.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    // The image field carries the picture as Base64 text. It is decoded to raw
                    // bytes and given to Glide as a bitmap source.
                    byte[] imageByteArray = Base64.decode(messageObject.getImage(), Base64.DEFAULT);

                    Glide.with(activity)
                            .asBitmap()
                            .load(imageByteArray)
                            .into(imageViewMessage);
                }

                if (messageObject.getMessage() != null && !messageObject.getMessage().isEmpty()) {
                    textViewMessage.setVisibility(View.VISIBLE);
                    try {
                        // The text is URL-decoded, so "%20" and "+" both become spaces. UTF-8 is
                        // always available on the platform, so the catch only logs. A malformed
                        // escape such as a lone "%" makes decode throw IllegalArgumentException,
                        // which leaves bind.
                        textViewMessage.setText(URLDecoder.decode(messageObject.getMessage(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    textViewMessage.setVisibility(View.GONE);
                }

                // The listener is set again on each bind, so a recycled row reports the message it
                // now shows rather than an earlier one.
                imageViewMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHandler.onImageClick(messageObject);
                    }
                });
            } else {
                if (imageViewMessage != null) {
                    imageViewMessage.setVisibility(View.GONE);
                }

                if (messageObject.getMessage() != null && !messageObject.getMessage().isEmpty()) {
                    textViewMessage.setVisibility(View.VISIBLE);
                    try {
                        textViewMessage.setText(URLDecoder.decode(messageObject.getMessage(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    textViewMessage.setVisibility(View.GONE);
                }
            }

            if (!activity.isDestroyed() && !activity.isFinishing()) {
                // The avatar URL is built from the sender's key id. The placeholder face shows
                // while the load runs, and centerCrop fills the view.
                String logo = ImageWebservices.getInstance(activity).getCrmImage(messageObject.getSender().getKeyId());
                Glide.with(activity)
                        .load(logo)
                        .placeholder(R.drawable.noface01)
                        .centerCrop()
                        .into(imageViewAuthorImage);
            }

            textViewSenderAndTime.setVisibility(View.VISIBLE);

            String time;
            // The timestamp is treated as seconds and scaled to milliseconds for formatting; for
            // example, 90 becomes 90000. The 1000L keeps the product in long arithmetic, and zero
            // or a negative value shows "N/A".
            if (messageObject.getTimestamp() > 0) {
                time = DisplayTime.hourOfDay(messageObject.getTimestamp() * 1000L);
            } else {
                time = "N/A";
            }

            KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
            // When the sender's key equals the stored user key, the caption is the time alone.
            // Otherwise it is the sender's name, a black circle and the time, separated by spaces.
            if (messageObject.getSender().getKeyId().equals(keyKeeper.getUserKey())) {
                textViewSenderAndTime.setText(time);

            } else {
                String senderName = messageObject.getSender().getName();
                textViewSenderAndTime.setText(senderName + " \u25CF " + time);
            }

            // The listener sits on the whole row, and returning true consumes the long press so
            // that no ordinary click follows it.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickHandler.onLongClick(messageObject);

                    return true;
                }
            });
        }
    }

    /**
     * Receives the bound message when the image is tapped or the row is long-pressed, so the owner
     * decides what happens. bind calls it without a null check, so a handler must be supplied.
     */
    public interface ClickHandler {
        void onImageClick(MessageObject messageObject);
        void onLongClick(MessageObject messageObject);
    }
}

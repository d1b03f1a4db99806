// A plain stand-in for android.support.v4.app.NotificationCompat (Android Support Library
// support-compat), not the library: Builder hands its work on to the framework's
// android.app.Notification.Builder, on the given channel from API 26.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

public class NotificationCompat {
	public static final int PRIORITY_HIGH = 1;
	
	public static class Builder {
		private final Notification.Builder mBuilder;
		
		public Builder(@NonNull Context context, @NonNull String channelId) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mBuilder = new Notification.Builder(context, channelId);
			} else {
				mBuilder = new Notification.Builder(context);
			}
		}
		
		public Builder setContentTitle(CharSequence title) {
			mBuilder.setContentTitle(title);
			return this;
		}
		
		public Builder setContentText(CharSequence text) {
			mBuilder.setContentText(text);
			return this;
		}
		
		public Builder setContentIntent(PendingIntent intent) {
			mBuilder.setContentIntent(intent);
			return this;
		}
		
		public Builder setSound(Uri sound) {
			mBuilder.setSound(sound);
			return this;
		}
		
		public Builder setPriority(int priority) {
			mBuilder.setPriority(priority);
			return this;
		}
		
		public Builder setSmallIcon(int icon) {
			mBuilder.setSmallIcon(icon);
			return this;
		}
		
		public Builder setVibrate(long[] pattern) {
			mBuilder.setVibrate(pattern);
			return this;
		}
		
		public Builder setAutoCancel(boolean autoCancel) {
			mBuilder.setAutoCancel(autoCancel);
			return this;
		}
		
		public Notification build() {
			return mBuilder.build();
		}
	}
}

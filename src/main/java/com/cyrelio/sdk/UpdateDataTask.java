/*
 * AsyncTask that sends upgrade packets through the client and reports progress and result. In the
 * background it gets byte packets from access$4700, checks the connection, then sends each with
 * access$4400, resuming from client.retryPacketIndex on error. Progress goes to clientCallback
 * starting at 10; the final code goes to client.updateHandler as 4099 on success or 4100 with a
 * description.
 */
package com.cyrelio.sdk;

import android.os.AsyncTask;

import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.LogUtils;

import java.util.List;

class UpdateDataTask extends AsyncTask {
   final KaerReadClient client;

   UpdateDataTask(KaerReadClient client) {
      super();
      this.client = client;
   }

   protected Integer updateData(String... params) {
      // params[1] is parsed as an int, so non-numeric text throws; a null list ends the task with
      // code 9.
      List<byte[]> list = KaerReadClient.access$4700(this.client, params[0], Integer.parseInt(params[1]));
      if (list == null) {
         return 9;
      } else {
         LogUtils.i("updateData.size " + list.size());
         int updateCount = list.size();
         int errorcode = this.client.checkConAvailable();
         this.client.readFlag = true;
         Exception ee;
         if (errorcode == 0) {
            for(int i = 0; i < updateCount; ++i) {
               try {
                  errorcode = KaerReadClient.access$4400(this.client, updateCount, i + 1, list.get(i));
                  if (errorcode != 0) {
                     // With 5 packets and retryPacketIndex 3, i becomes 2, then ++i sends list
                     // index 3 as packet number 4; -1 or an index past the list stops the loop.
                     if (client.retryPacketIndex == -1 || client.retryPacketIndex - 1 >= updateCount) {
                        break;
                     }

                     i = client.retryPacketIndex - 1;
                  }

                  Integer[] progress = new Integer[1];
                  // Packet index 2 of 5 gives 10 + 2*90/5 = 46.
                  double percent = 10.0D + (double)i * 90.0D / (double)updateCount;
                  progress[0] = (int)percent;
                  this.publishProgress(progress);
               } catch (Exception e) {
                  ee = e;
                  ee.printStackTrace();
                  break;
               }
            }
         }

         return errorcode;
      }
   }

   protected void handleUpdateResult(Integer errorcode) {
      super.onPostExecute(errorcode);
      // readFlag, set true before sending, is cleared whatever the result.
      this.client.readFlag = false;
      if (errorcode.intValue() == 0) {
         client.updateHandler.sendEmptyMessage(4099);
      } else {
         client.updateHandler.obtainMessage(4100, errorcode.intValue(), errorcode.intValue(), CardCode.errorCodeDescription(errorcode.intValue())).sendToTarget();
      }

   }

   protected void handleUpdateProgress(Integer... values) {
      super.onProgressUpdate(values);
      if (this.client.clientCallback != null) {
         this.client.clientCallback.updateProgress(values[0]);
      }

   }

   protected Object doInBackground(Object[] params) {
      return this.updateData((String[])params);
   }

   protected void onPostExecute(Object x0) {
      this.handleUpdateResult((Integer)x0);
   }

   protected void onPreExecute() {
      super.onPreExecute();
      if (this.client.clientCallback != null) {
         this.client.clientCallback.updateProgress(10);
      }

   }

   protected void onProgressUpdate(Object[] values) {
      this.handleUpdateProgress((Integer[])values);
   }
}

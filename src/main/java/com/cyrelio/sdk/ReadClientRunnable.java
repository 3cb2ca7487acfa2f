/*
 * Runnable that passes its stored client and payload to KaerReadClient.access$4800 each time it
 * runs.
 */
package com.cyrelio.sdk;

class ReadClientRunnable implements Runnable {
   final KaerReadClient client;
   final String payload;

   ReadClientRunnable(KaerReadClient client, String payload) {
      this.client = client;
      this.payload = payload;
   }

   public void run() {
      KaerReadClient.access$4800(this.client, this.payload);
   }
}

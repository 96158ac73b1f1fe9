package com.obvelix.seller.crypto;

/**
 * Shows the prompt and, until stopMasking is called, keeps writing it again over the current
 * console line, so the characters typed after it do not stay readable on screen.
 */
class MaskingThread extends Thread {
  private static final String BLANKS = "                                                ";
  private volatile boolean masking = true;
  private String prompt;

  public MaskingThread(String prompt) {
    this.prompt = prompt;
  }

  public void run() {
    System.out.print("\r" + prompt);
    while (masking) {
      System.out.print("\r" + prompt + BLANKS + "\r" + prompt);
      try {
        Thread.sleep(1);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  public void stopMasking() {
    masking = false;
  }
}

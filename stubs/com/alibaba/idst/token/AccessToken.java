// Stand-in for Alibaba's speech recognizer (cloud service + microphone); words heard come from the file named by -Dnls.speech.file.
package com.alibaba.idst.token;

public class AccessToken {
}

/*
 * Wraps one text string. Java allows the field to share the class's name.
 */
package br.com.elrinix.model;

public class Message {
    private String Message;

    public Message() {
    }

    public Message(String message) {
        Message = message;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}

/*
 * Empty holder type with no fields or methods of its own.
 */
package qiya.tech.dada.user.conversation;

public class VoiceRecordVo {
}

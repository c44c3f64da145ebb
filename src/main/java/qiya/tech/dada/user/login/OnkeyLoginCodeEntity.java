/*
 * Carries the token and code pair that loginUser serializes as the one-key login request body.
 */
package qiya.tech.dada.user.login;

public class OnkeyLoginCodeEntity {
    private String token;
    private String code;

    public OnkeyLoginCodeEntity(String token, String code) {
        this.token = token;
        this.code = code;
    }

    public OnkeyLoginCodeEntity() {
    }
}

/*
 * Gson maps the login reply onto this class. A caller checks the message, keeps the token for
 * later authorized calls, and stores the nested user's profile. The token is null when the key is
 * missing, so a failed login shows up as a null token or a message other than "Success".
 */
package com.renrelor.login.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to login: "Success" as message, the bearer token and the signed-in user.
 */
public class LoginResponse {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The bearer token sent with later requests. It stays null when login fails and the key is
     * absent.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("user")
    @Expose
    private UserData user;

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public UserData getUser() {
        return user;
    }

    /**
     * The signed-in user's profile, stored into shared preferences by Utilities.userDetailUpdate.
     */
    public static class UserData {

        /**
         * A primitive int, so a missing id reads as 0, which cannot be told apart from a real id
         * of 0.
         */
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("email")
        @Expose
        private String email;
        /**
         * The role is kept as the server's text, not mapped to a fixed set.
         */
        @SerializedName("role")
        @Expose
        private String role;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("country")
        @Expose
        private String country;
        @SerializedName("gender")
        @Expose
        private String gender;
        /**
         * The date of birth is text in whatever format the server sends. It is never parsed into a
         * date here.
         */
        @SerializedName("date_of_birth")
        @Expose
        private String dateOfBirth;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        public String getRole() {
            return role;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getGender() {
            return gender;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }
    }
}

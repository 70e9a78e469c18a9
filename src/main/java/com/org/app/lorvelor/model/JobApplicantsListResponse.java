/*
 * Holds one page of the applicant list: code, message, the résumé URL prefix and a list of Datum
 * rows. Each row carries an id, the applicant's name, the job title, a creation time and a Salon
 * holding only the salon's title. Every class here has only getters, so all values come from
 * Gson's parse; absent keys leave object fields null and the int id 0.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of getJobApplicantsList: one page of applications to the caller's salons, paged by the last
 * id. resume_file_path is the URL prefix of the résumé files.
 */
public class JobApplicantsListResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("resume_file_path")
    private String resumeFilePath;
    /**
     * Null when there is no "data" key and empty for an empty array; both cases can mean no more
     * rows.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResumeFilePath() {
        return resumeFilePath;
    }

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {
        /**
         * A primitive, so a row without "id" leaves 0; a caller paging by the last id would then
         * send 0.
         */
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("first_name")
        private String firstName;
        @Expose
        @SerializedName("last_name")
        private String lastName;
        @Expose
        @SerializedName("job_title")
        private String jobTitle;
        /**
         * ISO-8601 with offset, e.g. 2024-05-01T10:00:00Z.
         */
        @Expose
        @SerializedName("created")
        private String created;
        /**
         * Only the title is mapped; Gson skips the other keys inside "salon".
         */
        @Expose
        @SerializedName("salon")
        private Salon salon;

        public int getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public String getCreated() {
            return created;
        }

        public Salon getSalon() {
            return salon;
        }
    }

    public static class Salon {
        @Expose
        @SerializedName("title")
        private String title;

        public String getTitle() {
            return title;
        }
    }
}

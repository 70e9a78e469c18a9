/*
 * Holds one applicant's full record: top-level code, message and résumé URL prefix, plus a single
 * Datum object (not a list) with the application itself. Datum nests smaller types: Salon and User
 * each give one name, while Hours, Reference, SocialTag and WorkHistory arrive as lists. Every
 * class here has only getters, so all values come from Gson's parse. Absent keys leave object
 * fields null and int fields 0, and dates stay as unparsed strings.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of getJobApplicantDetails: one application to a salon of the caller. The résumé URL is
 * resume_file_path followed by data.resume_file.
 */
public class JobApplicantDetailsResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Either this prefix or the file name in data can be null when its key is absent, so check
     * both before joining them.
     */
    @Expose
    @SerializedName("resume_file_path")
    private String resumeFilePath;
    /**
     * A single object: Gson's parse fails if the server sends an array under "data".
     */
    @Expose
    @SerializedName("data")
    private Datum data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResumeFilePath() {
        return resumeFilePath;
    }

    public Datum getData() {
        return data;
    }

    /**
     * availablity is "1" part time, "2" full time, or both ("1,2"); created is ISO-8601 with
     * offset.
     */
    public static class Datum {
        /**
         * Only the salon's title is mapped; Gson skips any other keys inside "salon".
         */
        @Expose
        @SerializedName("salon")
        private Salon salon;
        @Expose
        @SerializedName("job_title")
        private String jobTitle;
        /**
         * Only the user's name is mapped; other keys inside "user" are skipped.
         */
        @Expose
        @SerializedName("user")
        private User user;
        /**
         * A primitive, so an absent key leaves 0, which cannot be told apart from a sent 0.
         */
        @Expose
        @SerializedName("licensed_professional")
        private int licensedProfessional;
        @Expose
        @SerializedName("profession")
        private String profession;
        /**
         * The JSON key is spelled "availablity" and must stay so for Gson to fill this field; a
         * value such as "1,2" is kept here as one three-character string, not split.
         */
        @Expose
        @SerializedName("availablity")
        private String availablity;
        @Expose
        @SerializedName("phone")
        private String phone;
        @Expose
        @SerializedName("other_phone")
        private String otherPhone;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("other_email")
        private String otherEmail;
        @Expose
        @SerializedName("education")
        private String education;
        @Expose
        @SerializedName("training")
        private String training;
        @Expose
        @SerializedName("street")
        private String street;
        @Expose
        @SerializedName("city")
        private String city;
        @Expose
        @SerializedName("state")
        private String state;
        @Expose
        @SerializedName("country")
        private String country;
        @Expose
        @SerializedName("zipcode")
        private String zipcode;
        @Expose
        @SerializedName("certification")
        private String certification;
        /**
         * Stays text with no date parsing here, so a bad format shows up only where the string is
         * later parsed.
         */
        @Expose
        @SerializedName("created")
        private String created;
        @Expose
        @SerializedName("bio")
        private String bio;
        /**
         * Holds only the file name; the full link needs resumeFilePath in front of it.
         */
        @Expose
        @SerializedName("resume_file")
        private String resumeFile;
        /**
         * Gson builds one Hours per element; null when the key is absent and empty for an empty
         * array.
         */
        @Expose
        @SerializedName("hours")
        private List<Hours> hours;
        /**
         * One Reference per element, null when the key is absent.
         */
        @Expose
        @SerializedName("references")
        private List<Reference> references;
        /**
         * One SocialTag per element, null when the key is absent.
         */
        @Expose
        @SerializedName("social_tags")
        private List<SocialTag> socialTags;
        /**
         * One WorkHistory per element, null when the key is absent.
         */
        @Expose
        @SerializedName("work_history")
        private List<WorkHistory> workHistory;

        public Salon getSalon() {
            return salon;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public User getUser() {
            return user;
        }

        public int getLicensedProfessional() {
            return licensedProfessional;
        }

        public String getProfession() {
            return profession;
        }

        public String getAvailablity() {
            return availablity;
        }

        public String getPhone() {
            return phone;
        }

        public String getOtherPhone() {
            return otherPhone;
        }

        public String getEmail() {
            return email;
        }

        public String getOtherEmail() {
            return otherEmail;
        }

        public String getEducation() {
            return education;
        }

        public String getTraining() {
            return training;
        }

        public String getStreet() {
            return street;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getCountry() {
            return country;
        }

        public String getZipcode() {
            return zipcode;
        }

        public String getCertification() {
            return certification;
        }

        public String getCreated() {
            return created;
        }

        public String getBio() {
            return bio;
        }

        public String getResumeFile() {
            return resumeFile;
        }

        public List<Hours> getHours() {
            return hours;
        }

        public List<Reference> getReferences() {
            return references;
        }

        public List<SocialTag> getSocialTags() {
            return socialTags;
        }

        public List<WorkHistory> getWorkHistory() {
            return workHistory;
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

    public static class User {
        @Expose
        @SerializedName("user_name")
        private String userName;

        public String getUserName() {
            return userName;
        }
    }

    /**
     * One day of availability; isAvailable is 1 for a day the applicant can work.
     */
    public static class Hours {
        /**
         * The day is kept exactly as sent, as text.
         */
        @Expose
        @SerializedName("day")
        private String day;
        /**
         * Free text, kept as sent; it is not parsed into times.
         */
        @Expose
        @SerializedName("hours")
        private String hours;
        /**
         * A primitive, so a row without "is_available" leaves 0 and reads as a day the applicant
         * cannot work.
         */
        @Expose
        @SerializedName("is_available")
        private int isAvailable;

        public String getDay() {
            return day;
        }

        public String getHours() {
            return hours;
        }

        public int getIsAvailable() {
            return isAvailable;
        }
    }

    /**
     * The name sent as "name" comes back as "first_name".
     */
    public static class Reference {
        /**
         * The only name field on a reference, so a full name arrives as this one string.
         */
        @Expose
        @SerializedName("first_name")
        private String firstName;
        @Expose
        @SerializedName("relation")
        private String relation;
        @Expose
        @SerializedName("phone")
        private String phone;

        public String getFirstName() {
            return firstName;
        }

        public String getRelation() {
            return relation;
        }

        public String getPhone() {
            return phone;
        }
    }

    public static class SocialTag {
        @Expose
        @SerializedName("social_network")
        private String socialNetwork;
        /**
         * The handle on the network named in socialNetwork, kept as text.
         */
        @Expose
        @SerializedName("social_network_tag")
        private String socialNetworkTag;

        public String getSocialNetwork() {
            return socialNetwork;
        }

        public String getSocialNetworkTag() {
            return socialNetworkTag;
        }
    }

    /**
     * Dates are ISO-8601 with offset.
     */
    public static class WorkHistory {
        @Expose
        @SerializedName("company")
        private String company;
        @Expose
        @SerializedName("position")
        private String position;
        /**
         * Kept as text and not parsed here.
         */
        @Expose
        @SerializedName("start_date")
        private String startDate;
        /**
         * Null when the key is absent, for example when a row carries no end date.
         */
        @Expose
        @SerializedName("end_date")
        private String endDate;
        @Expose
        @SerializedName("reason_for_leaving")
        private String reasonForLeaving;

        public String getCompany() {
            return company;
        }

        public String getPosition() {
            return position;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getReasonForLeaving() {
            return reasonForLeaving;
        }
    }
}

/*
 * Collects the applicant's answers on one mutable object whose fields carry no Gson annotations
 * and are reached only through plain accessors. No setter validates, trims or copies anything:
 * each stores its argument as given, null included, and each getter returns the stored value.
 * Because the same object is shared across steps, a later step sees what an earlier one stored,
 * and setting a field again replaces the earlier value.
 */
package com.org.app.lorvelor.model;

/**
 * The job application being filled in, one step after another (static ApplyNowActivity.jobModel).
 * Step 6 sends its values as multipart text parts, so it is not serialised as a whole.
 * availablity is 1 part time, 2 full time, 3 both.
 */
public class ApplyJobModel {

    /**
     * Kept as a String, unlike ads_id, which is an Integer; the class parses or checks neither.
     */
    private String salon_id;
    private String selectedJobPos;
    /**
     * Boxed, so it is null until a step sets it; unboxing that null, for example in an int
     * comparison, throws NullPointerException.
     */
    private Integer availablity;
    private String hours;
    /**
     * Also boxed and null until set, like availablity and licensed_professional, so readers must
     * check for null before using the value as an int.
     */
    private Integer ads_id;
    private Integer licensed_professional;
    private String fname;
    private String lname;
    /**
     * Address parts are independent strings. Zipcode stays a String, so leading zeros survive.
     */
    private String street;
    private String city;
    private String state;
    private String zipcode;
    private String country;
    private String profession;
    /**
     * phone and otherPhone, like email and otherEmail, are separate fields; nothing here requires
     * the second to differ from the first or to be set only when the first is.
     */
    private String phone;
    private String otherPhone;
    private String email;
    private String otherEmail;
    /**
     * Two reference slots of three strings each. Their parts line up with the name, relation and
     * phone that ApplyJobReferencesModel has setters for.
     */
    private String ref1_name;
    private String ref1_relation;
    private String ref1_phone;
    private String ref2_name;
    private String ref2_relation;
    private String ref2_phone;
    /**
     * Stored as text rather than a boolean, so whatever a step writes here passes through
     * unchanged.
     */
    private String high_edu_done;
    private String training;
    private String certifications;
    /**
     * Four separate profile strings, one field per network. ApplyJobSocialTagModel instead holds
     * one network name with one tag per entry.
     */
    private String instagram;
    private String facebook;
    private String linkedin;
    private String otherUrl;
    /**
     * First of two work history slots. Company, position, start and end dates and reason line up
     * with the five fields of ApplyJobWorkHistoryModel, and the second slot repeats them with a 2
     * suffix.
     */
    private String company;
    private String position;
    /**
     * Dates are plain strings, so no format is checked here, and an end date earlier than its
     * start date is kept as is.
     */
    private String startDate1;
    private String endDate1;
    /**
     * Belongs to the first slot; the second slot's reason is reason2.
     */
    private String reason;
    private String company2;
    private String position2;
    private String startDate2;
    private String endDate2;
    private String reason2;
    /**
     * Only the path is held, not the file's contents, so the file must still exist at that path
     * when it is read.
     */
    private String resumeFilePath;
    private String bio;

    public String getSalon_id() {
        return salon_id;
    }

    public void setSalon_id(String salon_id) {
        this.salon_id = salon_id;
    }

    public void setSelectedJobPos(String selectedJobPos) {
        this.selectedJobPos = selectedJobPos;
    }

    public Integer getAvailablity() {
        return availablity;
    }

    /**
     * Accepts any Integer, so a value outside 1 to 3, or null, is stored without complaint.
     */
    public void setAvailablity(Integer availablity) {
        this.availablity = availablity;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public Integer getAds_id() {
        return ads_id;
    }

    /**
     * Accepts null, which clears an id an earlier step stored.
     */
    public void setAds_id(Integer ads_id) {
        this.ads_id = ads_id;
    }

    public Integer getLicensed_professional() {
        return licensed_professional;
    }

    public void setLicensed_professional(Integer licensed_professional) {
        this.licensed_professional = licensed_professional;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    public void setOtherPhone(String otherPhone) {
        this.otherPhone = otherPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOtherEmail() {
        return otherEmail;
    }

    public void setOtherEmail(String otherEmail) {
        this.otherEmail = otherEmail;
    }

    public String getRef1_name() {
        return ref1_name;
    }

    public void setRef1_name(String ref1_name) {
        this.ref1_name = ref1_name;
    }

    public String getRef1_relation() {
        return ref1_relation;
    }

    public void setRef1_relation(String ref1_relation) {
        this.ref1_relation = ref1_relation;
    }

    public String getRef1_phone() {
        return ref1_phone;
    }

    public void setRef1_phone(String ref1_phone) {
        this.ref1_phone = ref1_phone;
    }

    public String getRef2_name() {
        return ref2_name;
    }

    public void setRef2_name(String ref2_name) {
        this.ref2_name = ref2_name;
    }

    public String getRef2_relation() {
        return ref2_relation;
    }

    public void setRef2_relation(String ref2_relation) {
        this.ref2_relation = ref2_relation;
    }

    public String getRef2_phone() {
        return ref2_phone;
    }

    public void setRef2_phone(String ref2_phone) {
        this.ref2_phone = ref2_phone;
    }

    public String getHigh_edu_done() {
        return high_edu_done;
    }

    public void setHigh_edu_done(String high_edu_done) {
        this.high_edu_done = high_edu_done;
    }

    public String getTraining() {
        return training;
    }

    public void setTraining(String training) {
        this.training = training;
    }

    public String getCertifications() {
        return certifications;
    }

    public void setCertifications(String certifications) {
        this.certifications = certifications;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getOtherUrl() {
        return otherUrl;
    }

    public void setOtherUrl(String otherUrl) {
        this.otherUrl = otherUrl;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStartDate1() {
        return startDate1;
    }

    public void setStartDate1(String startDate1) {
        this.startDate1 = startDate1;
    }

    public String getEndDate1() {
        return endDate1;
    }

    public void setEndDate1(String endDate1) {
        this.endDate1 = endDate1;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCompany2() {
        return company2;
    }

    public void setCompany2(String company2) {
        this.company2 = company2;
    }

    public String getPosition2() {
        return position2;
    }

    public void setPosition2(String position2) {
        this.position2 = position2;
    }

    public String getStartDate2() {
        return startDate2;
    }

    public void setStartDate2(String startDate2) {
        this.startDate2 = startDate2;
    }

    public String getEndDate2() {
        return endDate2;
    }

    public void setEndDate2(String endDate2) {
        this.endDate2 = endDate2;
    }

    public String getReason2() {
        return reason2;
    }

    public void setReason2(String reason2) {
        this.reason2 = reason2;
    }

    public void setResumeFilePath(String resumeFilePath) {
        this.resumeFilePath = resumeFilePath;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }
}

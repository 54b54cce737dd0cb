/*
 * Holds one placement record, with the student name, company, designation, salary and image link
 * all stored as strings, so salary carries no numeric format or check. The empty constructor lets
 * the Firebase database build instances from stored data. The five-argument constructor is what
 * Adm_Placement_BlankFragment uses when posting.
 */
package com.renvenia.zepbusiness.androidapp.Database;

/**
 * A placement under Placements; an image of "default" shows the bundled picture.
 */
public class PlacementData {

    private String stdname;
    private String company;
    private String designation;
    private String salary;
    private String image;

    public PlacementData() {
    }

    public PlacementData(String stdname, String company, String designation, String salary, String image) {
        this.stdname = stdname;
        this.company = company;
        this.designation = designation;
        this.salary = salary;
        this.image = image;
    }

    public String getStdname() {
        return stdname;
    }

    public String getCompany() {
        return company;
    }

    public String getDesignation() {
        return designation;
    }

    public String getSalary() {
        return salary;
    }

    public String getImage() {
        return image;
    }
}

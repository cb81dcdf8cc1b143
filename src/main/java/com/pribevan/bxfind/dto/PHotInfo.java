package com.pribevan.bxfind.dto;

public class PHotInfo {
}

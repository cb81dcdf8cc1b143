package com.pribevan.bean;

import java.io.Serializable;

/**
 * Element of ParticipateQuestion.questions; nothing reads its keys.
 */
public class Questforparticipate implements Serializable {
}

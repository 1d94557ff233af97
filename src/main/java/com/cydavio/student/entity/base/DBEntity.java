/*
 * Empty class: declares no fields or methods and adds no behavior.
 */
package com.cydavio.student.entity.base;

public class DBEntity {
}
